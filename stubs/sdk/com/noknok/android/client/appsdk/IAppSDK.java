// Stand-in for the FIDO client SDK's entry interface (the vendor SDK has no served artifact).
package com.noknok.android.client.appsdk;

import android.content.Context;

public interface IAppSDK {
    void init(Context context);

    FidoOut process(FidoIn in);
}
