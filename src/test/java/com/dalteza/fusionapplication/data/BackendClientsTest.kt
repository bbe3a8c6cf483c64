/*
 * Sends real requests through the app's three request paths to a BackendServer started once for
 * the class. The paths are ApiManager into NewsNotifier, the Volley-based RequestClient behind
 * AppMenuRepository, and the Retrofit host API assembled from AppModule. Before each test a user
 * with an auth token is put into the session. Volley results arrive on the main looper, so the
 * tests wait in awaitMain, which idles that looper until a Listener or observer has heard. The
 * last test adds a MockWebServer to produce each kind of failure RequestClient reports.
 */
package com.dalteza.fusionapplication.data

import android.os.Looper
import app.di.AppModule
import app.network.ErrorResponse
import com.android.volley.Request
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.data.model.response.AppMenuResponse
import com.dalteza.fusionapplication.data.repository.AppMenuRepository
import com.dalteza.fusionapplication.data.repository.ProxyRepository
import com.dalteza.fusionapplication.feature.news.NewsModel
import com.dalteza.fusionapplication.managers.ApiManager
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.dev.server.BackendServer
import java.util.Observer
import kotlinx.coroutines.runBlocking
import notifier.NewsNotifier
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each of the app's three ways to the server sends a real request to the backend stand-in and hands the parsed reply on. */
@RunWith(RobolectricTestRunner::class)
class BackendClientsTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic
        fun start() {
            server = BackendServer.start()
            // ClientConfig reads the server's address once a process; an earlier test class may have read it first
            AppConsts.baseUrl = server.baseUrl()
            // fullApiUrl is a separate value joined from baseUrl and apiPath, so it must be set
            // again after baseUrl changes.
            AppConsts.fullApiUrl = AppConsts.baseUrl + AppConsts.apiPath
        }

        @AfterClass @JvmStatic
        fun stop() = server.stop()
    }

    /**
     * A getter that is read anew on each use, since each test runs with its own Application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // The requests made below sign in with this token. It is set before each test so no test
        // depends on another's session.
        AppUiUtils.getAppSession(context).user = UserModel().apply { authToken = "demo-user-key" }
    }

    /** Volley replies on the main thread: run it until the listener has heard. */
    private fun awaitMain(heard: () -> Boolean) {
        // Gives up after 15 s with IllegalStateException "no reply". Each pass runs the queued
        // main-thread work, then sleeps 20 ms so the network threads can progress.
        val end = System.currentTimeMillis() + 15000
        while (!heard()) {
            check(System.currentTimeMillis() < end) { "no reply" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Counts as heard once either field is set. onSuccess and onError only store what arrived.
     */
    private class Listener<T> : ResponseCallback<T> {
        var data: T? = null
        var error: ErrorResponse? = null
        override fun onSuccess(data: T) { this.data = data }
        override fun onError(error: ErrorResponse) { this.error = error }
        fun heard() = data != null || error != null
    }

    @Test
    fun apiManagerPostsTheParsedNewsToTheNotifierTheNewsScreenObserves() {
        val posted = mutableListOf<Any?>()
        val observer = Observer { _, data -> posted.add(data) }
        // NewsNotifier is process-wide, so the observer is removed in finally even when the wait
        // times out. That way no later test receives its posts.
        NewsNotifier.getInstance().addObserver(observer)
        try {
            ApiManager.getInstance().requestNews(context, JSONObject().put("action", "news").put("category", "1"))
            awaitMain { posted.isNotEmpty() }
        } finally {
            NewsNotifier.getInstance().deleteObserver(observer)
        }
        // The first post must be the parsed NewsModel, whose only title is Bike week.
        val news = posted[0] as NewsModel
        assertEquals(listOf("Bike week"), news.listNews.map { it.title })
    }

    @Test
    fun repositoryOnRequestClientDeliversTheBuildingMenu() {
        val listener = Listener<AppMenuResponse>()
        AppMenuRepository().getAppMenu("1", listener)
        awaitMain(listener::heard)
        // Checked before data so that a failure shows the server's message rather than a
        // null-pointer crash on data.
        assertEquals(null, listener.error?.message)
        assertTrue(listener.data!!.menuList.any { it.action == "latest_news" })
    }

    @Test
    fun hostApiClientReturnsTheParsedDataAsSuccess() {
        val module = AppModule()
        // Builds the same chain AppModule provides: the OkHttp client and base URL go into
        // Retrofit, then Gson and Retrofit go into the host API.
        val api = module.provideHostApi(module.provideGson(), module.provideRetrofit(module.provideOkHttpClient(), module.getBaseUrl()))
        // load is suspending, so runBlocking waits for it. When the result is not a Success, its
        // toString becomes the assertion message.
        val result = runBlocking { ProxyRepository(api).load() }
        assertTrue(result.toString(), (result as Success).value.isUser)
    }

    /** The envelope rules of RequestClient: each bad reply reaches onError with its code. */
    @Test
    fun requestClientReportsEachKindOfFailureWithItsCode() {
        val other = MockWebServer()
        // MockWebServer serves queued replies in order whatever the path, so /message gets the
        // error envelope and /page gets the HTML. The calls below must keep that order.
        other.enqueue(MockResponse().setBody("""{"status":"error","msg":"Try later"}"""))
        other.enqueue(MockResponse().setBody("<html>down</html>"))
        other.start()
        // Sends one GET with the given Authorization header and waits for onError. A success would
        // leave error null and fail at the !! below.
        fun errorOf(url: String, key: String): ErrorResponse {
            val listener = Listener<Any>()
            RequestClient<Any>().configureWithHeaders(Request.Method.GET, url, mapOf("Authorization" to key)).get("test", null, listener)
            awaitMain(listener::heard)
            return listener.error!!
        }
        // The backend rejects an unknown key with 401. Then an error envelope gives -1, HTML that
        // is not JSON gives ERROR_PARSE, and a server that has been shut down gives
        // ERROR_CONNECTION.
        val unknownUser = errorOf(AppConsts.fullApiUrl + "payload={\"action\":\"getUserRoles\"}", "no-such-key")
        assertEquals(401, unknownUser.code)
        assertEquals(-1, errorOf(other.url("/message").toString(), "k").code)
        assertEquals(ErrorType.ERROR_PARSE.numVal, errorOf(other.url("/page").toString(), "k").code)
        other.shutdown()
        assertEquals(ErrorType.ERROR_CONNECTION.numVal, errorOf(other.url("/gone").toString(), "k").code)
    }
}
