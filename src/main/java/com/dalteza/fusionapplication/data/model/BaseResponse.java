/*
 * A Serializable base for response payloads; RequestClient.deliverResult fills successMessage
 * after a successful call.
 */
package com.dalteza.fusionapplication.data.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public String successMessage;
}
