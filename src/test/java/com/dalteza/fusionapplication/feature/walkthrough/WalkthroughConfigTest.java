package com.dalteza.fusionapplication.feature.walkthrough;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.london.fenchurch.dev.server.BackendServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;

/** A new user's walkthrough: the pages the backend sends reach WalkthroughConfig, which the splash turns into screens. */
public class WalkthroughConfigTest {
    @Test
    public void walkthroughPagesReachTheConfig() throws Exception {
        BackendServer server = BackendServer.start();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty(BackendServer.BASE_URL_PROPERTY) + "api.php?payload={\"action\":\"getWalkthrough\",\"clientid\":\"\"}").build()).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            WalkthroughConfig config = new Gson().fromJson(reply.get("data"), WalkthroughConfig.class);
            assertEquals(2, config.pages.size());
            assertEquals("Welcome", config.pages.get(0).title);
        } finally {
            // Stopping in finally frees the server even when the request or an assertion fails, so
            // later tests can start their own.
            server.stop();
        }
    }
}
