/*
 * Describes one concierge service as Gson parses it from a services entry, mapping snake_case keys
 * to camelCase fields. ConciergeResponse copies most of these fields into its list model. It does
 * not read category, order, cardDisplayOnly, serviceType or startTime.
 */
package com.dalteza.fusionapplication.data.model.response.concierge;

import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class ConciergeService implements Serializable {

        @SerializedName("serviceid")
        public String serviceId;

        @SerializedName("title")
        public String title;

        @SerializedName("button_text")
        public String buttonText;

        @SerializedName("mode")
        public String mode;

        @SerializedName("description")
        public String description;

        @SerializedName("image")
        public String image;

        @SerializedName("images")
        public ArrayList<String> images;

        @SerializedName("category")
        public String category;

        @SerializedName("order")
        public int order;

        /**
         * Arrives as a number rather than a boolean, and ConciergeResponse passes it on as text.
         */
        @SerializedName("is_readonly")
        public int isReadOnly;

        @SerializedName("require_approval")
        public boolean requireApproval;

        /**
         * An int, not a boolean, so it reads 0 when the key is missing.
         */
        @SerializedName("card_display_only")
        public int cardDisplayOnly;

        @SerializedName("summary")
        public String summary;

        @SerializedName("service_type")
        public String serviceType;

        @SerializedName("start_time")
        public String startTime;

        @SerializedName("capture_fields")
        public ArrayList<CustomField> customFields;

        @SerializedName("subscriptions")
        public ArrayList<ConciergeSubscription> subscriptions;

        /**
         * These are boxed Booleans, so a missing key leaves null rather than false. Callers must
         * check for null before unboxing.
         */
        @SerializedName("pay_now")
        public Boolean payNow;

        @SerializedName("pay_later")
        public Boolean payLater;

        @SerializedName("currency_symbol")
        public String currencySymbol;

        /**
         * Each service carries its own link list, and ConciergeResponse wraps it in one
         * ExternalLinksModel per service.
         */
        @SerializedName("external_links")
        public ArrayList<ExternalLinksFieldsModel> externalLinks;

    }
