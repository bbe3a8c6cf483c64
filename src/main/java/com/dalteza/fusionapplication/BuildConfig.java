package com.dalteza.fusionapplication;

/** The build's constants, as the Android build would generate them. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.london.fenchurch";
}
