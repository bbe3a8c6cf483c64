/*
 * Manages bookable shared spaces: searching and fetching spaces, checking monthly availability,
 * booking, cancelling, listing the user's bookings and opening a door for a booking. Searches put
 * optional filters into the URL only when they are set. Booking and door opening also build a
 * payload and send it as params. getSpacesByCategory and getSpace are narrowed forms of the
 * getSpaces action.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponseModel;
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest;
import com.dalteza.fusionapplication.data.model.request.sharedspace.CancelSpaceRequest;
import com.dalteza.fusionapplication.data.model.request.sharedspace.SingleSpaceRequest;
import com.dalteza.fusionapplication.data.model.request.sharedspace.SpaceAvailabilityRequest;
import com.dalteza.fusionapplication.data.model.response.sharedspace.BookSpaceResponse;
import com.dalteza.fusionapplication.data.model.response.sharedspace.BookedSpacesResponse;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceResponse;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SpaceAvailabilityResponse;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedSpaceRepository extends BaseRequest {

    /**
     * The booking id goes only into the payload, since the URL is built from null; the reply is
     * parsed into a generic object wrapper.
     */
    public void openGallagherDoor(String bookingId, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();
        data.put("bookingId", bookingId);
        Type type = new TypeToken<ServerResponseModel<Object>>() {
        }.getType();
        String url = buildRequestUrl(null, "gallagherSpacesOpenDoor", responseCallback);
        String payload = buildPayload(data, "gallagherSpacesOpenDoor", responseCallback);
        Map sendData = toParamMap(payload);

        new RequestClient().configure(1, url).setParams(sendData).get("gallagherSpacesOpenDoor", type, responseCallback);
    }

    public void bookSpace(BookSpaceRequest request, ResponseCallback responseCallback) {

        Map<String, Object> map = new HashMap<>();
        map.put("space_id", request.spaceId);
        map.put("date", request.selectedDate);
        map.put("time_start", request.startTime);
        map.put("duration", request.durationInMinutes);
        map.put("attendees", request.numberOfAttendees);
        map.put("cost", request.totalCost);

        // pay_method and card_id are added only when non-null, so a null payment method or card
        // leaves that key out entirely.
        if (request.payMethod != null) {
            map.put("pay_method", request.payMethod);
        }
        if (request.cardId != null) {
            map.put("card_id", request.cardId);
        }

        // capture_fields is always sent, as an empty list when hasItems is false.
        if (ValidationUtils.hasItems(request.captureFields))
            map.put("capture_fields", request.captureFields);
        else
            map.put("capture_fields", new ArrayList());

        // The full map feeds both the URL builder and the payload, so every booking field appears
        // in both.
        String url = buildRequestUrl(map, "bookSpace", responseCallback);
        Type type = new TypeToken<ServerResponseModel<BookSpaceResponse>>() {
        }.getType();
        String payload = buildPayload(map, "bookSpace", responseCallback);
        Map sendData = toParamMap(payload);

        new RequestClient().configure(1, url).setParams(sendData).get("bookSpace", type, responseCallback);
    }

    /**
     * Sends booking_id through the URL builder only; no params are set on the client.
     */
    public void cancelSpaceBooking(CancelSpaceRequest request, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();
        data.put("booking_id", request.bookingId);

        Type type = new TypeToken<ServerResponseModel<SpaceAvailabilityResponse>>() {
        }.getType();
        String url = buildRequestUrl(data, "cancelSpaceBooking", responseCallback);
        new RequestClient().configure(1, url).get("cancelSpaceBooking", type, responseCallback);
    }

    public void getMyBookings(ResponseCallback responseCallback) {

        // There are no query fields, so the URL builder gets null.
        String url = buildRequestUrl(null, "getSpacesMyBookings", responseCallback);
        Type type = new TypeToken<ServerResponseModel<BookedSpacesResponse>>() {
        }.getType();
        new RequestClient().configure(0, url).get("getSpacesMyBookings", type, responseCallback);
    }

    public void getSpaceAvailability(SpaceAvailabilityRequest request, ResponseCallback responseCallback) {

        // month and year come straight from the request, so one call covers one space for one
        // month.
        Map<String, Object> data = new HashMap<>();
        data.put("space_id", request.spaceId);
        data.put("month", request.month);
        data.put("year", request.year);

        Type type = new TypeToken<ServerResponseModel<SpaceAvailabilityResponse>>() {
        }.getType();
        String url = buildRequestUrl(data, "getSpaceAvailability", responseCallback);
        new RequestClient().configure(0, url).get("getSpaceAvailability", type, responseCallback);
    }

    /**
     * Passes an empty feature list and null date, time, duration and capacity, so only the
     * category entry passes the checks in getSpaces; e.g. category "meeting" yields a one-entry
     * map.
     */
    public void getSpacesByCategory(String category, ResponseCallback responseCallback) {

        getSpaces(new ArrayList<>(), null, null, null, null, category, responseCallback);
    }

    /**
     * Each filter is added only when present: features when hasItems holds, startDate and
     * startTime when not blank, duration and capacity when non-null, and category when not blank.
     * With nothing set, the map is empty.
     */
    public void getSpaces(List features, String startDate, String startTime, Integer duration, Integer capacity, String category, ResponseCallback responseCallback) {

        Map<String, Object> data = new HashMap<>();

        if (ValidationUtils.hasItems(features)) {
            data.put("features", features);
        }
        if (ValidationUtils.isNotBlank(startDate)) {
            data.put("startDate", startDate);
        }
        if (ValidationUtils.isNotBlank(startTime)) {
            data.put("startTime", startTime);
        }
        if (duration != null) {
            data.put("duration", duration);
        }
        if (capacity != null) {
            data.put("capacity", capacity);
        }
        if (ValidationUtils.isNotBlank(category)) {
            // The category key comes from a constant rather than a literal, so changing that
            // constant changes the query key sent here.
            data.put(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.getKey(), category);
        }

        String url = buildRequestUrl(data, "getSpaces", responseCallback);
        Type type = new TypeToken<ServerResponseModel<SharedSpaceResponse>>() {
        }.getType();
        new RequestClient().configure(0, url).get("getSpaces", type, responseCallback);
    }

    /**
     * Reuses the getSpaces action with an id entry instead of filters and parses the same
     * SharedSpaceResponse type.
     */
    public void getSpace(SingleSpaceRequest request, ResponseCallback responseCallback) {

        Map<String, Object> map = new HashMap<>();
        map.put("id", request.spaceId);
        String url = buildRequestUrl(map, "getSpaces", responseCallback);
        Type type = new TypeToken<ServerResponseModel<SharedSpaceResponse>>() {
        }.getType();
        new RequestClient().configure(0, url).get("getSpaces", type, responseCallback);
    }
}
