/*
 * A Gson model holding a single string read from the JSON key response.
 */
package com.dalteza.fusionapplication.data;

public class ServerResponse {

    @com.google.gson.annotations.SerializedName(value = "response")
    public String response;
}
