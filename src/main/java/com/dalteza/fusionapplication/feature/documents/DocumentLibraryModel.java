/*
 * Root Parcelable model of the document library response. It holds status, message and header
 * strings, plus building and tenant lists of DocumentBuildingModel, each of which nests categories
 * and then documents. FragmentDocuments checks status against "success" before showing the data,
 * and FragmentDocumentLibraryDetails receives the whole model and reads element 0 of either
 * building or tenant.
 */
package com.dalteza.fusionapplication.feature.documents;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Purpose : DocumentLibraryModel is the Model class holding the data from the API
 */
public class DocumentLibraryModel implements Parcelable {
    public String status;
    public String message;
    public String headerText;
    public String  tenantName;
    public String buildingName;

    /**
     * Used by the details screen when its group index is 0; only the first element is read there.
     */
    public ArrayList<DocumentBuildingModel> building;
    /**
     * Used by the details screen for any group index other than 0; only the first element is read
     * there.
     */
    public ArrayList<DocumentBuildingModel> tenant;

    public DocumentLibraryModel() {
    }

    /**
     * The read order must match writeToParcel: five strings, then building, then tenant.
     */
    public DocumentLibraryModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        headerText = in.readString();
        tenantName = in.readString();
        buildingName = in.readString();
        // Both lists are unmarshalled with DocumentBuildingModel's class loader.
        building = in.readArrayList(DocumentBuildingModel.class.getClassLoader());
        tenant = in.readArrayList(DocumentBuildingModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(headerText);
        dest.writeString(tenantName);
        dest.writeString(buildingName);
        dest.writeList(building);
        dest.writeList(tenant);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DocumentLibraryModel> CREATOR = new Creator<DocumentLibraryModel>() {
        @Override
        public DocumentLibraryModel createFromParcel(Parcel in) {
            return new DocumentLibraryModel(in);
        }

        @Override
        public DocumentLibraryModel[] newArray(int size) {
            return new DocumentLibraryModel[size];
        }
    };

}
