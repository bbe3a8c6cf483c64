/*
 * Serializable state of one scanner session, shared by the presenter and the confirmation screen.
 * It holds the loaded locations and their names, the chosen location index and id, the PIN and QR
 * code, and the visitor details from a successful scan attempt.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import java.io.Serializable;
import java.util.ArrayList;

public class IDScannerModel implements Serializable {
    public ArrayList<ScanLocation> locations;
    public ArrayList<String> locationString;
    public String locationId;
    public String locationName;
    public int locationIndex;
    public String pinCode;
    public String userQrCode;

    public boolean allowAccess;
    public String personName;
    public String personCompany;
    public String personBuilding;
    public ArrayList<RecentVisitsModel> recentVisits;
    public String avatar;
}
