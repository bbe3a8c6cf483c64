package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;

/**
 * Model class to hold data of type {@link KSFetchReaderDataResponse}
 **/
public class KSFetchReaderDataResponse extends KSServiceResponse {

    //region Private Variables

    //region API Response Specific

    private KSAuthorizedReadersNetworkResponse data;
    /**
     * This is a primitive, so it reads false until set. It is set independently of data, so check
     * data for null separately.
     */
    private boolean success;

    //endregion API Response Specific

    //region Internal Use Only

    private boolean authorizedReaderSuccessResponse;
    /**
     * Both flags default to false. They are separate from success, so one can be true while
     * success is false.
     */
    private boolean nonBLEReaderSuccessResponse;

    //endregion Internal Use Only

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public KSAuthorizedReadersNetworkResponse getData() {
        return data;
    }

    public boolean isAuthorizedReaderSuccessResponse() {
        return authorizedReaderSuccessResponse;
    }

    public boolean isNonBLEReaderSuccessResponse() {
        return nonBLEReaderSuccessResponse;
    }

    public boolean isSuccess() {
        return success;
    }

    //endregion Getters

    //region Setters

    public void setData(KSAuthorizedReadersNetworkResponse data) {
        this.data = data;
    }

    public void setIsAuthorizedReaderSuccessResponse(boolean authorizedReaderSuccessResponse) {
        this.authorizedReaderSuccessResponse = authorizedReaderSuccessResponse;
    }

    public void setIsNonBLEReaderSuccessResponse(boolean nonBLEReaderSuccessResponse) {
        this.nonBLEReaderSuccessResponse = nonBLEReaderSuccessResponse;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    //endregion Setters

    //endregion Public Methods

}
