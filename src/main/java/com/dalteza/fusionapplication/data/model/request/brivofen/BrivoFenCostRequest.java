/*
 * Mutable field bag for a cost request whose fields cover concierge, space and event details.
 * Every field is null until a caller sets it.
 */
package com.dalteza.fusionapplication.data.model.request.brivofen;

import java.io.Serializable;
import java.util.ArrayList;

public class BrivoFenCostRequest implements Serializable
{
    public String orderType;
    public String serviceId;
    public String customerCompany;
    public String customerName;
    public String customerMobile;
    public String emailAddress;
    public String sessionTime;
    public String spacesStartTime;
    public String spacesDate;
    /**
     * Boxed Integer, so an unset duration stays null rather than 0.
     */
    public Integer spacesDuration;
    public String spaceId;
    public String eventId;
    public String sessionId;
    public ArrayList<CaptureFieldsModel> captureFields;

    /**
     * These are static, so neither Java serialization nor Gson's default rules include them in a
     * serialized instance.
     */
    public static String CONCIERGE_REQUEST = "conciergeV2";
    public static String SPACES_REQUEST = "space";
    public static String EVENT_REQUEST = "eventV2";
}
