/*
 * Holds build settings as mutable static fields, initialised once in declaration order when the
 * class loads. CLIENT_ID, clientIds and clientSetting are derived from client, and endpoint copies
 * baseUrl, at that moment only. Assigning client or baseUrl later leaves them unchanged.
 */
package config;

import com.dalteza.fusionapplication.common.consts.AppConsts;

/**
 * Settings of this client build. The server address comes from the system property
 * fenchurch.baseUrl when it is set (runs and tests point it at the local backend); otherwise it is
 * the UK server of AppConsts.SERVER_URLS. It must end with "/".
 */
public class ClientConfig {
    public static boolean DEBUG = false;
    public static AppConsts.CLIENT client = AppConsts.CLIENT.FENCHURCH;
    public static String CLIENT_ID = client.name().toLowerCase();
    public static String baseUrl = System.getProperty("fenchurch.baseUrl", AppConsts.SERVER_URLS.UK.getKey());
    public static String endpoint = baseUrl;
    public static String clientIds = CLIENT_ID;
    public static String clientSetting = client.name();
}
