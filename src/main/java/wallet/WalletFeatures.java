/*
 * Declares the named wallet features, each a Feature with a version number, and groups them in
 * ALL_FEATURES.
 */
package wallet;

import com.google.android.gms.common.Feature;

public abstract class WalletFeatures {
    public static final Feature WALLET;
    public static final Feature BIOMETRIC_AUTH_KEYS;
    public static final Feature PAYMENT_DYNAMIC_UPDATE;
    public static final Feature INITIALIZE_BUYFLOW;
    public static final Feature WARM_UP_UI_PROCESS;
    public static final Feature GET_SETUP_WIZARD_INTENT;
    public static final Feature[] ALL_FEATURES;

    static {
        WALLET = new Feature("wallet", 1L);
        BIOMETRIC_AUTH_KEYS = new Feature("wallet_biometric_auth_keys", 1L);
        // This one and GET_SETUP_WIZARD_INTENT carry version 2, the rest version 1;
        // WalletClient.loadPaymentData attaches this one to its request.
        PAYMENT_DYNAMIC_UPDATE = new Feature("wallet_payment_dynamic_update", 2L);
        INITIALIZE_BUYFLOW = new Feature("wallet_1p_initialize_buyflow", 1L);
        WARM_UP_UI_PROCESS = new Feature("wallet_warm_up_ui_process", 1L);
        GET_SETUP_WIZARD_INTENT = new Feature("wallet_get_setup_wizard_intent", 2L);
        // The array is filled after every constant is assigned, in declaration order; placing it
        // above those assignments would put nulls in it.
        ALL_FEATURES = new Feature[]{WalletFeatures.WALLET, WalletFeatures.BIOMETRIC_AUTH_KEYS, WalletFeatures.PAYMENT_DYNAMIC_UPDATE, WalletFeatures.INITIALIZE_BUYFLOW, WalletFeatures.WARM_UP_UI_PROCESS, WalletFeatures.GET_SETUP_WIZARD_INTENT};
    }
}
