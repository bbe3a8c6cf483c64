/*
 * Wraps one notification payload, which Gson reads from or writes to the JSON key default. The
 * payload is the inner KSData class, with alert, badge, data, sound and title fields. The outer
 * field mData is a KSData, while the inner field of the same name is a String, so the two getData
 * methods return different types.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSNotificationData {

	// Properties
    @SerializedName("default")
	KSData mData = null;

	// Properties Getter
    public KSData getData() {

        return mData;
    }

	// Properties Setter
    public void setData(KSData data) {

        mData = data;
    }

	// KSData
	public class KSData {

		// Properties
        @SerializedName("alert")
		private String mAlert = null;

        /**
         * A primitive int, so a missing badge reads as 0 rather than null.
         */
        @SerializedName("badge")
        private int mBadge = 0;

        /**
         * Holds the payload as a single string; any structure inside it is not parsed here.
         */
        @SerializedName("data")
        private String mData = null;

        @SerializedName("sound")
        private String mSound = null;

        @SerializedName("title")
        private String mTitle = null;

		// Properties Getter
        public String getAlert() {

            return mAlert;
        }

        public int getBadge() {

            return mBadge;
        }

        public String getData() {

            return mData;
        }

        public String getSound() {

            return mSound;
        }

        public String getTitle() {

            return mTitle;
        }

		// Properties Setter
        public void setAlert(String alert) {

            mAlert = alert;
        }

        public void setBadge(int badge) {

            mBadge = badge;
        }

        public void setData(String data) {

            mData = data;
        }

        public void setSound(String sound) {

            mSound = sound;
        }

        public void setTitle(String title) {

            mTitle = title;
        }
	}
}
