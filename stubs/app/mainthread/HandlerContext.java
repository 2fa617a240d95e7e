// Stand-in for kotlinx-coroutines-android's internal HandlerContext under the name
// app.mainthread.MainThreadHandler uses: a coroutine dispatcher that runs blocks on the given
// handler, handing every call on to the public HandlerDispatcherKt.from(handler).
package app.mainthread;

import android.os.Handler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

/**
 * Unlike HandlerContext, this is no Delay, so delays here are not posted to the handler.
 */
public final class HandlerContext extends CoroutineDispatcher {
    private final CoroutineDispatcher dispatcher;

    public HandlerContext(Handler handler) {
        this.dispatcher = HandlerDispatcherKt.from(handler);
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        return dispatcher.isDispatchNeeded(context);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }

    @Override
    public String toString() {
        return dispatcher.toString();
    }
}
