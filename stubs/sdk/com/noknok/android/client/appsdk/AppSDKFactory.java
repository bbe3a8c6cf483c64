// Stand-in for the FIDO client SDK (the vendor SDK has no served artifact). The client and its
// authenticators are a device-side service that is not rebuilt here: every request answers
// NOT_INSTALLED, so the app's own built-in authenticators (silent, PIN, fingerprint) stay its path.
package com.noknok.android.client.appsdk;

import android.content.Context;

public final class AppSDKFactory {
    private AppSDKFactory() {
    }

    public static IAppSDK createInstance(ProtocolType protocolType) {
        return new IAppSDK() {
            @Override
            public void init(Context context) {
            }

            @Override
            public FidoOut process(FidoIn in) {
                FidoOut out = new FidoOut();
                out.fidoStatus = ResultType.NOT_INSTALLED;
                return out;
            }
        };
    }
}
