/*
 * Contact details of the user in a concierge reply. ConciergeResponse copies all four strings flat
 * onto its model.
 */
package com.dalteza.fusionapplication.data.model.response.concierge;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UserDetails implements Serializable {
    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("company")
    public String company;

    @SerializedName("mobile")
    public String mobile;
}
