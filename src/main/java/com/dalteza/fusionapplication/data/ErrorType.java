/*
 * Lists the error categories, each with a fixed negative code that getNumVal hands to callers.
 */
package com.dalteza.fusionapplication.data;

public enum ErrorType {
    ERROR_CONNECTION(-10), ERROR_SERVER(-20), ERROR_PARSE(-30), ERROR_VALIDATION(-40);

    private int numVal;

    ErrorType(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
