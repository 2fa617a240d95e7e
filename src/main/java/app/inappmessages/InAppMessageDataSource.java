/*
 * Declares three coroutine operations on stored in-app messages: clear the cache, list them, and
 * save one; each receives a Continuation for its result.
 */
package app.inappmessages;

import com.onesignal.inAppMessages.internal.InAppMessage;

import kotlin.coroutines.Continuation;

public interface InAppMessageDataSource {
    Object cleanCachedInAppMessages(Continuation continuation);

    Object listInAppMessages(Continuation continuation);

    Object saveInAppMessage(InAppMessage inAppMessage, Continuation continuation);
}
