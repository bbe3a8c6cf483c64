package com.dalteza.fusionapplication.data.model.response.concierge;

import java.io.Serializable;

import wf.c_2;

public class ConciergeSubscription implements Serializable {
        /**
         * cost is text, not a number.
         */
        @c_2("cost")
        public String cost;

        @c_2("plan_description")
        public String planDescription;

        @c_2("plan_id")
        public int planId;

        @c_2("frequency")
        public String frequency;

        /**
         * This is a boxed Boolean, so it may be null as well as true or false.
         */
        @c_2("is_available")
        public Boolean isAvailable;

}
