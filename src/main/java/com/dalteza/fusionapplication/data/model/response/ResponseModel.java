/*
 * Holds a generic API reply as five strings (status, status code, message, data and API name) and
 * can be rebuilt from a Parcel. The parcel constructor reads the strings in the exact order
 * writeToParcel writes them, so reordering only one side scrambles the fields.
 */
package com.dalteza.fusionapplication.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ResponseModel implements Parcelable {

    public String status;
    public String statusCode;
    public String message;
    public String data;
    public String apiName;

    protected ResponseModel(Parcel in) {
        status = in.readString();
        statusCode = in.readString();
        message = in.readString();
        data = in.readString();
        apiName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(statusCode);
        dest.writeString(message);
        dest.writeString(data);
        dest.writeString(apiName);
    }

    /**
     * Leaves every field null for a caller or a deserializer to fill.
     */
    public ResponseModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseModel> CREATOR = new Creator<ResponseModel>() {
        @Override
        public ResponseModel createFromParcel(Parcel in) {
            return new ResponseModel(in);
        }

        @Override
        public ResponseModel[] newArray(int size) {
            return new ResponseModel[size];
        }
    };
}
