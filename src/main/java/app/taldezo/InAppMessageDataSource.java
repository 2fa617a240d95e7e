package app.taldezo;

import com.onesignal.inAppMessages.internal.b_2;

import w5.d_2;

/**
 * Storage for in-app messages. Every call takes a continuation argument and returns a plain
 * Object.
 */
public interface InAppMessageDataSource {
    Object cleanCachedTaldeZo(d_2 continuation);

    Object listTaldeZo(d_2 continuation);

    Object saveInAppMessage(b_2 inAppMessage, d_2 continuation);
}
