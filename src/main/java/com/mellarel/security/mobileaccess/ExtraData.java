/*
 * Exposes an object's extra fields as a JSON object.
 */
package com.mellarel.security.mobileaccess;

import org.json.JSONObject;

interface ExtraData {
    JSONObject getExtraData();
}
