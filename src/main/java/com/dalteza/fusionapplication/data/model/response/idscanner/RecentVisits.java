/*
 * One recent visit in a scan reply: a preformatted date-time string and a people count that
 * defaults to 0 when missing.
 */
package com.dalteza.fusionapplication.data.model.response.idscanner;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class RecentVisits extends BaseResponse {

        @SerializedName("date_time_pretty")
        public String dateTimePretty;

        @SerializedName("numberPeople")
        public int numberPeople;

}
