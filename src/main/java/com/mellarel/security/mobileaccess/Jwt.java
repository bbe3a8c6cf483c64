package com.mellarel.security.mobileaccess;

/** A signed token from the cloud, sent as the bearer of authenticated requests. */
public class Jwt {
    private final String mToken;

    public Jwt(String token) {
        mToken = token;
    }

    @Override
    public String toString() {
        return mToken;
    }
}
