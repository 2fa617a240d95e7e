package app.taldezo;

import com.onesignal.inAppMessages.internal.b_2;

import kotlin.coroutines.Continuation;

/**
 * Storage for in-app messages. Every call takes a continuation argument and returns a plain
 * Object.
 */
public interface InAppMessageDataSource {
    Object cleanCachedTaldeZo(Continuation continuation);

    Object listTaldeZo(Continuation continuation);

    Object saveInAppMessage(b_2 inAppMessage, Continuation continuation);
}
