// Stand-in for the FIDO client SDK's response (the vendor SDK has no served artifact).
package com.noknok.android.client.appsdk;

public class FidoOut {
    public ResultType fidoStatus;
    public String fidoResponse;
}
