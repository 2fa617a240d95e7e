// Stand-in for the Google Pay API of com.google.android.gms:play-services-wallet, which is not served:
// hands out the stand-in PaymentsClient (see there for what it answers).
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {

    private Wallet() {
    }

    /**
     * The activity is ignored, unlike the library, whose client is bound to the activity it is
     * created for.
     */
    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient(options);
    }

    public static final class WalletOptions {

        /** WalletConstants environment: 1 production, 3 test. */
        public final int environment;

        private WalletOptions(Builder builder) {
            environment = builder.environment;
        }

        public static final class Builder {

            private int environment = 3;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }
}
