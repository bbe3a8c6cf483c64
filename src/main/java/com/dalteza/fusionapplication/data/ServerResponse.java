package com.dalteza.fusionapplication.data;

/**
 * Holds one string read from the JSON key response.
 */
public class ServerResponse {

    @json.JsonField(value = "response")
    public String response;
}
