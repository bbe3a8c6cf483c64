// Stand-in for the FIDO client SDK's protocol type (the vendor SDK has no served artifact).
package com.noknok.android.client.appsdk;

public enum ProtocolType {
    UAF
}
