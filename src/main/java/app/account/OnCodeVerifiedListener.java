/*
 * Callback that receives the code once it has been verified.
 */
package app.account;

public interface OnCodeVerifiedListener {
   void onCodeVerified(String code);
}
