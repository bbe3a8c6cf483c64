package com.mellarel.security.mobileaccess;

/** A signed token from the cloud, sent as the bearer of authenticated requests. */
public class Jwt {
    private final String mToken;

    public Jwt(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return mToken;
    }
}
