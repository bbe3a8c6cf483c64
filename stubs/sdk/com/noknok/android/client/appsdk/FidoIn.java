// Stand-in for the FIDO client SDK's request (the vendor SDK has no served artifact).
package com.noknok.android.client.appsdk;

import android.app.Activity;

import java.util.Map;

public class FidoIn {
    public String fidoRequest;
    public String uafIntent;
    public Activity callerActivity;
    public Map<String, String> channelBindings;
}
