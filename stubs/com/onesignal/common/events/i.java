// Replacement for OneSignal's event-notifier contract as app.location.LocationSource (a copy of
// OneSignal's location code) extends it under this name: a source that handlers subscribe to.
package com.onesignal.common.events;

public interface i {
    boolean getHasSubscribers();

    void subscribe(Object handler);

    void unsubscribe(Object handler);
}
