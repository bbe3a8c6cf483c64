/*
 * Holds a numeric error code and its text; getMessage returns the same text as getDescription.
 */
package com.dallanex.kastlesdk.services.api.model;

/**
 * An error of a server call: a code (9000 and up) and its description.
 */
public class KSError {

    private int code;
    private String description;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Alias of getDescription, so both read the same field.
     */
    public String getMessage() {
        return description;
    }
}
