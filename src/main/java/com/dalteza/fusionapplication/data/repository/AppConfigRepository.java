/*
 * Fetches the app configuration list from the client's base URL, sending the device language and
 * an API version as headers, and hands the parsed list or failure to the caller's callback.
 */
package com.dalteza.fusionapplication.data.repository;

import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.BaseRequest;
import com.dalteza.fusionapplication.data.RequestClient;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.AppConfiguration;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;

import com.google.gson.reflect.TypeToken;

import config.ClientConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppConfigRepository extends BaseRequest {

    /**
     * Headers are rebuilt on every call, so a change of default locale is picked up at once;
     * getISO3Language gives a three-letter code, e.g. an English locale yields "eng".
     */
    private Map buildHeaders() {

        Map<String, String> headers = new HashMap<>();
        Locale current = Locale.getDefault();

        headers.put("Language", current.getISO3Language());
        headers.put(AppConsts.API_KEYS.API_VERSION.getKey(), ShortcutAndNavUtils.getVersion());

        return headers;
    }

    public void getConfiguration(ResponseCallback responseCallback){

        Type type = new TypeToken<ArrayList<AppConfiguration>>() {}.getType();
        new RequestClient()
                                .configureWithHeaders(0, ClientConfig.baseUrl, buildHeaders())
                                .getRaw("ConfigRequest", type, responseCallback);
    }
}
