package com.dalteza.fusionapplication.data;

import app.network.ErrorResponse;

/**
 * Define communication steps for App and Communication Layer
 */
public interface ResponseCallback<T> {

    /**
     * data is whatever the requested Type parsed into, possibly a BaseResponse or CBREList
     * carrying successMessage.
     */
    void onSuccess(T data);

    void onError(ErrorResponse error);
}
