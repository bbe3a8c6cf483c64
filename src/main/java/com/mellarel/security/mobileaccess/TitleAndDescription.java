/*
 * Immutable pair of a title and a description, with Provider as a one-method factory, usable as a
 * lambda, that builds such a pair from a version string.
 */
package com.mellarel.security.mobileaccess;

class TitleAndDescription {
    private final String mTitle;
    private final String mDescription;

    TitleAndDescription(String title, String description) {
        this.mTitle = title;
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    @FunctionalInterface
    interface Provider {
        TitleAndDescription create(String version);
    }
}
