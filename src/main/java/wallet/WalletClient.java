/*
 * Wraps Wallet.API as a GoogleApi client with two calls, each building a request object through a
 * chained builder and handing it to an inherited method whose Task it returns.
 */
package wallet;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

public class WalletClient extends GoogleApi {
    WalletClient(Context context, WalletOptions options) {
        super(context, Wallet.API, options, GoogleApi.a_2.c);
    }

    @RecentlyNonNull
    public Task isReadyToPay(@RecentlyNonNull IsReadyToPayRequest request) {
        return this.e(com.google.android.gms.common.api.internal.c_2.a().e(23705).b(new IsReadyToPayCall(request)).a());
    }

    /**
     * Unlike isReadyToPay, this call goes through j instead of e and also attaches
     * WalletFeatures.PAYMENT_DYNAMIC_UPDATE and a true flag to the built request.
     */
    @RecentlyNonNull
    public Task loadPaymentData(@RecentlyNonNull PaymentDataRequest request) {
        return this.j(com.google.android.gms.common.api.internal.c_2.a().b(new LoadPaymentDataCall(request)).d(WalletFeatures.PAYMENT_DYNAMIC_UPDATE).c(true).e(23707).a());
    }
}
