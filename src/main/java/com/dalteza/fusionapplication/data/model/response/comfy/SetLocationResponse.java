package com.dalteza.fusionapplication.data.model.response.comfy;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import wf.c_2;

/**
 * Every field here is a String, including lockoutEnd.
 */
public class SetLocationResponse extends BaseResponse{
        @c_2("locationId")
        public String locationId;

        @c_2("buildingFullname")
        public String buildingFullname;

        @c_2("buildingShortname")
        public String buildingShortname;

        @c_2("floorName")
        public String floorName;

        @c_2("locationVisname")
        public String locationVisname;

        /**
         * lockoutEnd stays raw text; this class does no date parsing.
         */
        @c_2("lockoutEnd")
        public String lockoutEnd;
}
