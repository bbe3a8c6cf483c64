package com.dalteza.fusionapplication.data.model.response.idscanner;

import com.dalteza.fusionapplication.data.model.BaseResponse;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.IDScannerModel;
import com.dalteza.fusionapplication.feature.scanservice.idscanner.RecentVisitsModel;

import java.util.ArrayList;

import wf.c_2;

public class AttemptScanLocationResponse extends BaseResponse {

    @c_2("locationName")
    public String locationName;

    @c_2("personName")
    public String personName;

    @c_2("personCompany")
    public String personCompany;

    @c_2("personBuilding")
    public String personBuilding;

    @c_2("avatar")
    public String avatar;

    @c_2("allowAccess")
    public boolean allowAccess;

    @c_2("recentVisits")
    public ArrayList<RecentVisits> recentVisits;

    /**
     * recentVisits must be non-null, or the loop throws. An empty list yields an empty model list,
     * and visit order is kept.
     */
    public IDScannerModel mapToIDScannerModel() {
        IDScannerModel idScannerModel = new IDScannerModel();
        idScannerModel.locationName = this.locationName;
        idScannerModel.personName = this.personName;
        idScannerModel.personCompany = this.personCompany;
        idScannerModel.personBuilding = this.personBuilding;
        idScannerModel.avatar = this.avatar;
        idScannerModel.allowAccess = this.allowAccess;

        idScannerModel.recentVisits = new ArrayList<>();

        for (RecentVisits recentVisit : this.recentVisits) {
            // Only dateTimePretty and numberPeople are carried over. Inherited BaseResponse fields
            // of each visit are dropped.
            RecentVisitsModel recentVisitsModel = new RecentVisitsModel(recentVisit.dateTimePretty,recentVisit.numberPeople);
            idScannerModel.recentVisits.add(recentVisitsModel);
        }

        return idScannerModel;
    }
}
