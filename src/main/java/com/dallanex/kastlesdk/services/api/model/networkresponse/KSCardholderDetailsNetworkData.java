package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * The card holder.
 */
public class KSCardholderDetailsNetworkData {
}
