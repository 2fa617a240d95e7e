/*
 * One callback method; precompiled is a boxed Boolean, so implementations receive it as given,
 * null included.
 */
package app.model;

/** A screen that opens the login screen when the user store asks for it. */
public interface NetworkCallback {
    void launchLogin(Boolean precompiled);
}
