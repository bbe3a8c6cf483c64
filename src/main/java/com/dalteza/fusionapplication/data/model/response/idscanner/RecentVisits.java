package com.dalteza.fusionapplication.data.model.response.idscanner;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import wf.c_2;

/**
 * mapToIDScannerModel reads only dateTimePretty and numberPeople from this class.
 */
public class RecentVisits extends BaseResponse {

        @c_2("date_time_pretty")
        public String dateTimePretty;

        @c_2("numberPeople")
        public int numberPeople;

}
