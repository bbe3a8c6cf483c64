/*
 * Gson matches only the exact texts single and multi; any other select_type reads as null.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

/** Whether one (SINGLE) or several (MULTI) of an add-on group's options may be chosen. */
public enum SelectType {
    @SerializedName("single") SINGLE,
    @SerializedName("multi") MULTI
}
