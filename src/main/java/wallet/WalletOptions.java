/*
 * Holds the environment, theme and sandbox flag for a wallet client, taken from a
 * WalletOptionsBuilder, with equality and hashing over those values. It implements a nested
 * options interface from the Google API library whose method i here returns null.
 */
package wallet;

import android.accounts.Account;

import androidx.annotation.RecentlyNonNull;

public final class WalletOptions implements com.google.android.gms.common.api.a_2.c_2.a_3 {
    public final int environment;
    public final int theme;
    @RecentlyNonNull
    public final Account account;
    final boolean useSandbox;

    /**
     * Builds the options from the values of a freshly made WalletOptionsBuilder.
     */
    WalletOptions(WalletOptionsFactory factory) {
        this(new WalletOptionsBuilder());
    }

    /**
     * equals and hashCode both use environment, theme and useSandbox, so a change to the compared
     * fields has to be made in both.
     */
    @Override
    public boolean equals(Object other) {
        if(other instanceof WalletOptions) {
            WalletOptions options = (WalletOptions)other;
            return cc.t_2.a(this.environment, options.environment) ? cc.t_2.a(this.theme, options.theme) ? cc.t_2.a(null, null) ? cc.t_2.a(this.useSandbox, options.useSandbox) : false : false : false;
        }
        return false;
    }

    @Override
    @RecentlyNonNull
    public Account i() {
        return null;
    }

    @Override
    public int hashCode() {
        return cc.t_2.b(this.environment, this.theme, null, this.useSandbox);
    }

    private WalletOptions(WalletOptionsBuilder builder) {
        super();
        this.environment = builder.environment;
        this.theme = builder.theme;
        this.useSandbox = builder.useSandbox;
        this.account = null;
    }

}
