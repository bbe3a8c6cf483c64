/*
 * Gson model of customer contact details: email, name, mobile and company. ScanServiceResponse
 * reads only the name and company.
 */
package com.dalteza.fusionapplication.data.model.response.qrscan;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ServiceData implements Serializable {
    @SerializedName("email_address") public String emailAddress;
    @SerializedName("customer_name") public String customerName;
    @SerializedName("customer_mobile") public String customerMobile;
    @SerializedName("customer_company") public String customerCompany;
}
