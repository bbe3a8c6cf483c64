package com.dalteza.fusionapplication.data.model.response.concierge;

import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;

import java.io.Serializable;
import java.util.ArrayList;

import wf.c_2;

/**
 * isReadOnly and cardDisplayOnly are int flags, while requireApproval is a boolean.
 */
public class ConciergeService implements Serializable {

        @c_2("serviceid")
        public String serviceId;

        @c_2("title")
        public String title;

        @c_2("button_text")
        public String buttonText;

        @c_2("mode")
        public String mode;

        @c_2("description")
        public String description;

        @c_2("image")
        public String image;

        @c_2("images")
        public ArrayList<String> images;

        @c_2("category")
        public String category;

        @c_2("order")
        public int order;

        @c_2("is_readonly")
        public int isReadOnly;

        @c_2("require_approval")
        public boolean requireApproval;

        @c_2("card_display_only")
        public int cardDisplayOnly;

        @c_2("summary")
        public String summary;

        @c_2("service_type")
        public String serviceType;

        @c_2("start_time")
        public String startTime;

        @c_2("capture_fields")
        public ArrayList<CustomField> customFields;

        @c_2("subscriptions")
        public ArrayList<ConciergeSubscription> subscriptions;

        /**
         * payNow and payLater are boxed Boolean, so they can be null, unlike requireApproval.
         */
        @c_2("pay_now")
        public Boolean payNow;

        @c_2("pay_later")
        public Boolean payLater;

        @c_2("currency_symbol")
        public String currencySymbol;

        /**
         * ConciergeResponse passes this list on, one ExternalLinksModel per service.
         */
        @c_2("external_links")
        public ArrayList<ExternalLinksFieldsModel> externalLinks;

    }
