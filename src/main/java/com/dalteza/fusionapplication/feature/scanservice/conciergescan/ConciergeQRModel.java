/*
 * Holds the fields of a scanned concierge QR code, which Gson maps from the JSON keys QRtype, id
 * and hash; the model copies id and hash into the service request.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergescan;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ConciergeQRModel implements Serializable {
    @SerializedName("QRtype")
    public String qrType;

    @SerializedName("id")
    public String id;

    @SerializedName("hash")
    public String hash;
}
