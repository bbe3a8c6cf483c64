/*
 * Sets up one shared API descriptor named "Wallet.API" from a client key and a
 * WalletOptionsFactory, and builds WalletClient instances that use it. WalletClient's constructor
 * reads Wallet.API, so the static block here has run before any client exists.
 */
package wallet;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public abstract class Wallet {
    private static final ac.d_2 CLIENT_KEY;
    private static final com.google.android.gms.common.api.a_2.a_3 CLIENT_BUILDER;
    @RecentlyNonNull
    public static final com.google.android.gms.common.api.a_2 API;

    static {
        CLIENT_KEY = new ac.d_2();
        CLIENT_BUILDER = new WalletOptionsFactory();
        API = new com.google.android.gms.common.api.a_2("Wallet.API", Wallet.CLIENT_BUILDER, Wallet.CLIENT_KEY);
        new vc.v_2();
        new vc.e_2();
        new vc.d_2();
    }

    @RecentlyNonNull
    public static WalletClient createClient(@RecentlyNonNull Context context, @RecentlyNonNull WalletOptions options) {
        return new WalletClient(context, options);
    }
}
