/*
 * Pairs a zone id with a favorite flag. The id is an Integer that starts null, while favorite is a
 * primitive boolean that starts false and can never be null.
 */
package com.dallanex.kastlesdk.services.api.model.request;

public class KSZoneSettingsModel {

	private Integer zoneId = null;
	/**
	 * Unlike the Boolean in the zone response, this flag always has a value, false by default.
	 */
	private boolean favorite = false;

    public Integer getZoneId() {

        return zoneId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setZoneId(Integer zoneId) {

        this.zoneId = zoneId;
    }
}
