/*
 * Holds the reply to a scan attempt at a location, parsed by Gson on top of BaseResponse, and
 * converts it into the IDScannerModel used by the scanner feature. The reply names the location
 * and the person scanned, says whether access is allowed, and lists recent visits.
 * mapToIDScannerModel copies the plain fields and rebuilds each visit as a RecentVisitsModel.
 */
package com.dalteza.fusionapplication.data.model.response.idscanner;

import com.dalteza.fusionapplication.data.model.BaseResponse;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.IDScannerModel;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.RecentVisitsModel;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AttemptScanLocationResponse extends BaseResponse {

    @SerializedName("locationName")
    public String locationName;

    @SerializedName("personName")
    public String personName;

    @SerializedName("personCompany")
    public String personCompany;

    @SerializedName("personBuilding")
    public String personBuilding;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("allowAccess")
    public boolean allowAccess;

    @SerializedName("recentVisits")
    public ArrayList<RecentVisits> recentVisits;

    public IDScannerModel mapToIDScannerModel() {
        IDScannerModel idScannerModel = new IDScannerModel();
        idScannerModel.locationName = this.locationName;
        idScannerModel.personName = this.personName;
        idScannerModel.personCompany = this.personCompany;
        idScannerModel.personBuilding = this.personBuilding;
        idScannerModel.avatar = this.avatar;
        idScannerModel.allowAccess = this.allowAccess;

        idScannerModel.recentVisits = new ArrayList<>();

        // recentVisits must be non-null, or the loop throws. An empty list gives an empty,
        // non-null list in the model, and visits keep their reply order.
        for (RecentVisits recentVisit : this.recentVisits) {
            RecentVisitsModel recentVisitsModel = new RecentVisitsModel(recentVisit.dateTimePretty,recentVisit.numberPeople);
            idScannerModel.recentVisits.add(recentVisitsModel);
        }

        return idScannerModel;
    }
}
