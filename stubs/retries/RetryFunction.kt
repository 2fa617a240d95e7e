// Stand-in for datatransport's retries.Function as app.transport.backend.CallbackAdapter implements
// it: one attempt of a request that may be retried (the class already has an apply of its own, so
// the attempt keeps its name).
package retries

import cct.HttpResponse

interface RetryFunction {
    fun attempt(input: Any?): HttpResponse
}
