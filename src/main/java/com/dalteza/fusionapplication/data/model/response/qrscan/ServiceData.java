package com.dalteza.fusionapplication.data.model.response.qrscan;

import java.io.Serializable;

import wf.c_2;

/**
 * customerName and customerCompany are read by ScanServiceResponse.mapToScanConfirmationViewModel.
 */
public class ServiceData implements Serializable {
    @c_2("email_address") public String emailAddress;
    @c_2("customer_name") public String customerName;
    @c_2("customer_mobile") public String customerMobile;
    @c_2("customer_company") public String customerCompany;
}
