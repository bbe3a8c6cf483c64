/*
 * Adds nothing to BaseResponse, so the reply is read only through its shared fields.
 */
package com.dalteza.fusionapplication.data.model.response.comfy;

import com.dalteza.fusionapplication.data.model.BaseResponse;

public class SetUserLocationResponse extends BaseResponse{
}
