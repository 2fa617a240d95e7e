// Stand-in for OneSignal's internal InAppMessage (inAppMessages.internal), the message type of
// app.taldezo.InAppMessageDataSource; no member is called.
package com.onesignal.inAppMessages.internal;

public class b_2 {
}
