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

    ProxySDKEnv(String apiUrl, String photoUrl, String traceApiUrl) {
        apiBaseUrl = apiUrl;
        photoBaseUrl = photoUrl;
        traceApiBaseUrl = traceApiUrl;
    }
}
