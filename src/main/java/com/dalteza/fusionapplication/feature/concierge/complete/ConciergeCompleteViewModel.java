/*
 * An immutable Serializable record of a finished concierge request, so it can travel in fragment
 * arguments.
 */
package com.dalteza.fusionapplication.feature.concierge.complete;

import java.io.Serializable;

public class ConciergeCompleteViewModel implements Serializable {
    public final String serviceName;
    public final String qrCodeUrl;
    public final String bannerBoardText;
    public final String bannerURL;


    /**
     * Here the banner text comes before the banner address, which is the reverse of the view
     * callback's order, so callers must watch the argument positions.
     */
    public ConciergeCompleteViewModel(String serviceName, String qrCodeUrl, String bannerBoardText, String bannerURL) {
        this.serviceName = serviceName;
        this.qrCodeUrl = qrCodeUrl;
        this.bannerBoardText = bannerBoardText;
        this.bannerURL = bannerURL;
    }
}
