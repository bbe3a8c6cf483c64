package co.rallaro.sdk;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = false)
public enum ProxySDKEnv {
    STAGING(
            "https://api.stage.vendor.example/",
            "https://photos.stage.vendor.example/",
            "https://api.stage.vendor.example/"
    ),
    PROD(
            "https://api.vendor.example/",
            "https://photos.vendor.example/",
            "https://api.stage.vendor.example/"
    );

    /**
     * Set from the constructor arguments in order: API, photo, then trace base URL. Every value
     * ends with a slash.
     */
    public final String apiBaseUrl;
    public final String photoBaseUrl;
    public final String traceApiBaseUrl;

    /**
     * The "co.rallaro.sdk.baseUrl" system property, when set, points every env at that one server.
     */
    ProxySDKEnv(String apiUrl, String photoUrl, String traceApiUrl) {
        String server = System.getProperty("co.rallaro.sdk.baseUrl");
        apiBaseUrl = server != null ? server : apiUrl;
        photoBaseUrl = server != null ? server : photoUrl;
        traceApiBaseUrl = server != null ? server : traceApiUrl;
    }
}
