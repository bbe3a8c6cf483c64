package com.dalteza.fusionapplication.feature.scanservice.conciergescan;

import java.io.Serializable;

import json.JsonField;

/**
 * Filled by Gson from the raw scanned text in ConciergeScanModel.requestScan. Only id and hash
 * reach the request.
 */
public class ConciergeQRModel implements Serializable {
    @JsonField("QRtype")
    public String qrType;

    @JsonField("id")
    public String id;

    @JsonField("hash")
    public String hash;
}
