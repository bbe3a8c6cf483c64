/*
 * An ArrayList that also carries the successMessage RequestClient copies in after a successful
 * call.
 */
package com.dalteza.fusionapplication.data.model;

import java.util.ArrayList;

public class CBREList<T> extends ArrayList<T> {

    public String successMessage;
}
