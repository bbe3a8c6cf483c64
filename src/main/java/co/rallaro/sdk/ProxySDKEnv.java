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
    private final String apiUrl;
    private final String photoUrl;
    private final String traceApiUrl;

    ProxySDKEnv(String apiUrl, String photoUrl, String traceApiUrl) {
        this.apiUrl = apiUrl;
        this.photoUrl = photoUrl;
        this.traceApiUrl = traceApiUrl;
    }

    /**
     * The "co.rallaro.sdk.baseUrl" system property, when set, points every env at that one server;
     * it is read on each use, so a setting made after this class loaded still counts.
     */
    public String apiBaseUrl() {
        return System.getProperty("co.rallaro.sdk.baseUrl", apiUrl);
    }

    public String photoBaseUrl() {
        return System.getProperty("co.rallaro.sdk.baseUrl", photoUrl);
    }

    public String traceApiBaseUrl() {
        return System.getProperty("co.rallaro.sdk.baseUrl", traceApiUrl);
    }
}
