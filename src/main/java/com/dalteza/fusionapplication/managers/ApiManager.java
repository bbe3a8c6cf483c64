/*
 * Sends the app's server calls and routes each reply to a singleton notifier or observable. Most
 * request methods store the caller's Context and read the auth token of the current user. Each
 * then hands buildRequest either a GET path whose JSON rides in the payload query parameter, or a
 * POST path with the JSON in a payload form field. Most success callbacks post only when
 * ShortcutAndNavUtils.handleUpdateRequired returns false, parsing with ApiResponseParser first,
 * and most error callbacks post null. The one shared instance holds context, source and
 * createUserFlag, so each callback reads the values left by the latest request of any kind, not
 * necessarily by the call it answers.
 */
package com.dalteza.fusionapplication.managers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.model.AuthModel;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.ClientModel;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.data.model.response.policy.PolicyResponse;
import com.dalteza.fusionapplication.data.policy.Policies;
import com.dalteza.fusionapplication.feature.buildinginfo.BuildingInfoModel;
import com.dalteza.fusionapplication.feature.documents.DocumentLibraryModel;
import com.dalteza.fusionapplication.feature.feedback.FeedbackCategoryModel;
import com.dalteza.fusionapplication.feature.news.NewsModel;
import com.dalteza.fusionapplication.feature.noticeboard.NoticeBoardModel;
import com.dalteza.fusionapplication.feature.scanmenu.ScanMenuModel;
import com.dalteza.fusionapplication.feature.servicerequest.ITRequestCategoryModel;
import com.dalteza.fusionapplication.feature.settings.ProfilePicModel;
import com.dalteza.fusionapplication.feature.tsr.NPSReasonModel;
import com.dalteza.fusionapplication.feature.tsr.TSRFormModel;
import com.dalteza.fusionapplication.feature.tsr.TSRModel;
import com.dalteza.fusionapplication.feature.walkthrough.WalkthroughConfig;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;

import app.ordering.mapper.OrderingUtils;
import policy.PolicyManager;

import events.WalkthroughEvent;
import notifier.NewsNotifier;
import notifiers.AvatarChangeNotifier;
import notifiers.AvatarLoadNotifier;
import notifiers.BuildingDataNotifier;
import notifiers.MobileBuildingDataNotifier;
import notifiers.ClearDataNotifier;
import notifiers.ClientDataNotifier;
import notifiers.ProfileSaveNotifier;
import notifiers.QrCodeNotifier;
import notifiers.ThemeDataNotifier;
import observable.BuildingInfoObservable;
import observable.CreateUserObservable;
import observable.DataObservable;
import observable.FormObservable;
import observables.CategoryObservable;
import observables.DocumentDetailsObservable;
import observables.DocumentLibraryObservable;
import observables.FeedbackSubmitObservable;
import observables.ITSubmitObservable;
import observables.NpsReasonObservable;
import observables.TsrListObservable;
import observers.AuthObservable;
import observers.CardListObservable;
import observers.PaymentResultObservable;
import observers.ResponseObservable;
import observers.ScanMenuObservable;
import observers.UserObservable;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Marked deprecated, yet every public request method still builds its call through buildRequest
 * and routes its reply to a named callback on the one instance from getInstance.
 */
@Deprecated
public class ApiManager {
	/**
	 * Set by every request method except requestDownload, and read by the callbacks for
	 * handleUpdateRequired and for the parsers that take a Context. Because the instance is
	 * shared, a reply is handled with the context of the most recent request, which may come from
	 * a different screen than the one that sent it.
	 */
	Context context;
	/**
	 * False until the first requestCreateUser call; only the two create-user callbacks read it.
	 */
	boolean createUserFlag;
	/**
	 * Filled on the first getInstance call and kept in a static field, so the stored context stays
	 * reachable until a later request replaces it.
	 */
	private static ApiManager instance;
	/**
	 * Holds the last value passed to requestVendorList and stays null until that method runs; only
	 * the two vendor-list callbacks read it.
	 */
	String source;

	/**
	 * Private, so getInstance is the only way to reach the shared state.
	 */
	private ApiManager() {

	}

	// Wraps the JSON body as the single "payload" form field of a POST request.
	private Map toPayloadMap(JSONObject jsonObject) {
		Map<String, String> params = new HashMap<String, String>();
		// A null jsonObject makes toString throw inside the try; the trace is printed and the
		// empty map is returned, so callers get no exception.
		try {
			params.put("payload",jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	// Callbacks are resolved by method name on this instance.
	private RequestHelper buildRequest(Context application, Map<String, String> params, String successMethodName,
			String errorMethodName, Object obj, boolean jsonRequest, int method, String url, boolean showProgressLoader, String authToken) {
		// This is the ISO 639-2 three-letter code of the device locale, for example "eng" for
		// English, passed to RequestHelper along with the token.
		String lang = Locale.getDefault().getISO3Language();
		RequestHelper mReqHelper = new RequestHelper(application, authToken, lang);
		mReqHelper.params = params;
		mReqHelper.errorMethodName = errorMethodName;
		// These strings and the method names below are linked by text alone, so renaming an on...
		// callback without changing the matching string given by its request method leaves that
		// reply with no handler.
		mReqHelper.successMethodName = successMethodName;
		mReqHelper.callbackTarget = this;
		mReqHelper.method = method;
		// The path is appended as given, with no separator added between baseUrl and path; the
		// payload after "payload=" is URL-encoded, as BaseRequest does.
		int payloadAt = url.indexOf("payload=") + "payload=".length();
		// payloadAt can reach 8 or more only when the marker was found, so comparing it with the
		// marker length tells the two cases apart without a second indexOf.
		mReqHelper.url = AppConsts.baseUrl + (payloadAt < "payload=".length() ? url
				: url.substring(0, payloadAt) + Uri.encode(url.substring(payloadAt)));
		// Every caller in this class passes false, so none of these requests asks RequestHelper
		// for the progress loader.
		mReqHelper.showProgress = showProgressLoader;
		return mReqHelper;
	}

	public static ApiManager getInstance() {
		// The instance is created on the first call and returned on every later one, so all
		// request methods and callbacks share the same context, source and createUserFlag.
		if (null == instance) {
			instance = new ApiManager();
		}
		return instance;
	}

	public void requestCount(Context application, JSONObject jsonObject) {
		this.context = application;

		// Each token-bearing request looks up the user with "daily". A null user would throw on
		// the next line, before any request is built.
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;
		// The JSONObject's toString is concatenated raw, and buildRequest encodes it afterwards. A
		// caller that pre-encodes its JSON would have it encoded twice.
		String url = "api.php?payload=" + jsonObject;
		// The replies land in onCountAPISuccess and onCountAPIError, so nothing is posted back to
		// the app for this call.
		RequestHelper mReqHelper = buildRequest(context, null, "onCountAPISuccess", "onCountAPIError", this, false,
				Request.Method.GET, url, false, authToken);

		Log.d("NoticeBoardAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardAPI_Request");
	}

	public void requestClient(Context application, JSONObject jsonObject,String currentURL) {
		this.context = application;

		// currentURL fills the authToken slot of buildRequest, so RequestHelper receives it as its
		// token. No current user is looked up for this call.
		RequestHelper mReqHelper = buildRequest(context, null, "onClientAPISuccess",
				"onClientAPIError", this, false, Request.Method.GET,
				"api.php?payload=" + jsonObject, false,currentURL);

		Log.d("", "Client_API_Tag");
		mReqHelper.placeOrder("Client_API_Request");
	}

	public void requestVendorList(Context application, JSONObject postJson,
			String fromMobile) {
		// source is stored before the request goes out, so the vendor-list callbacks can choose
		// their notifier. A second vendor-list call before the first reply arrives changes the
		// target for both replies.
		this.source = fromMobile;
		this.context = application;
		String params = "/api.php?payload=" + postJson;

		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;
		// The reply is parsed into BuildingDataModel, which onListAPISuccess also writes into the
		// session cache and the policy manager.
		RequestHelper mReqHelper = buildRequest(context, null, "onListAPISuccess",
				"onListAPIError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("", "Vendor_List_Tag");
		mReqHelper.placeOrder("Listing_API_Request");

	}

	public void requestDailyOrder(Context application, JSONObject postJson,
			String fromMobile) {
		this.context = application;

		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;
		// This is a POST, so the JSON travels in the payload form field and "/api.php?" has no
		// marker for buildRequest to encode.
		RequestHelper mReqHelper = buildRequest(context, toPayloadMap(postJson), "onDailyOrderAPISuccess2",
				"onDailyOrderAPIError2", this, false,
				Request.Method.POST, "/api.php?", false, authToken);

		Log.d("", " Tag");
		mReqHelper.placeOrder("Listing_API_Request");

	}

	public void requestFeedbackCategory(Context application) {
		this.context = application;

		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;
		// The payload is fixed, so the caller supplies no JSON. The reply is parsed as
		// FeedbackCategoryModel.
		String params = "api.php?payload={\"action\":\"feedbackCategory\"}";

		RequestHelper mReqHelper = buildRequest(context, null, "onFeedbackCategorySuccess",
				"onFeedbackCategoryError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("", " Tag");
		mReqHelper.placeOrder("Listing_API_Request");

	}
	public void requestItServiceCategory(Context application) {
		this.context = application;

		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;
		// Same shape as requestFeedbackCategory with a different action; its reply goes to
		// onCategorySuccess, which parses ITRequestCategoryModel.
		String params = "api.php?payload={\"action\":\"getITServiceCategory\"}";

		RequestHelper mReqHelper = buildRequest(context, null, "onCategorySuccess",
				"onCategoryError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("", " Tag");
		mReqHelper.placeOrder("Listing_API_Request");

	}

	public void requestErase(Context application, JSONObject postJson) {
		this.context = application;

		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;
		// Sent as GET, so the JSON travels in the query string and is URL-encoded by buildRequest.
		// The result goes to ClearDataNotifier as a ResponseModel.
		String params = "api.php?payload=" + postJson;

		RequestHelper mReqHelper = buildRequest(context, null, "onEraseSuccess",
				"onEraseError", this, false,
				Request.Method.GET, params, false, authToken);
		Log.d("", " Tag");
		mReqHelper.placeOrder("Listing_API_Request");

	}

	// Uses the context stored by the last request.
	public void requestDownload(String url) {
		// Before any other request has run, context is still null when it is passed to
		// getCurrentUser.
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// url is appended to baseUrl as a path, so it must be relative. Any "payload=" in it is
		// encoded like the other GET payloads.
		RequestHelper mReqHelper = buildRequest(context, null, "onDownloadAPISuccess",
				"onDownloadAPIError", this, false,
				Request.Method.GET, url, false, authToken);

		Log.d("NoticeBoardAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardAPI_Request");
	}

	public void requestNews(Context context, JSONObject postJson) {
		this.context = context;
		// The reply is parsed into NewsModel and posted to NewsNotifier, or null is posted on
		// failure.
		String params = "api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		RequestHelper mReqHelper = buildRequest(context, null, "onNewsAPISuccess", "onNewsAPIError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("NoticeBoardAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardAPI_Request");
	}

	public void requestTheme(Context context, JSONObject postJson) {
		this.context = context;
		String params = "/api.php?payload=" + postJson;
		// No current user is read here, so this call does not depend on getCurrentUser, and the
		// token passed on is empty.
		String authToken = "";

		RequestHelper mReqHelper = buildRequest(context, null, "onThemeAPISuccess", "onThemeAPIError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("", "Color_List_Tag");
		mReqHelper.placeOrder("Color_API_Request");
	}

	public void requestTracking(Context application, JSONObject postJson) {
		this.context = application;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;
		String params = "api.php?payload=" + postJson;

		RequestHelper mReqHelper = buildRequest(context, null, "onTrackingSuccess",
				"onTrackingError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("", " Tag");
		mReqHelper.placeOrder("Tracking_API_Request");

	}

	public void requestAuthorization(Context application, JSONObject postJson) {
		this.context = application;

		// The reply is parsed with parseAuth and posted to UserObservable. requestAuth, which has
		// the same shape, parses with parseEmailValidation and posts to AuthObservable instead.
		String params = "/api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		RequestHelper mReqHelper = buildRequest(context, null, "onAuthorizationAPISuccess",
				"onAuthorizationAPIError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("", "Vendor_List_Tag");
		mReqHelper.placeOrder("Listing_API_Request");

	}

	public void requestAuth(Context context, JSONObject postJson) {
		this.context = context;

		String params = "api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		RequestHelper mReqHelper = buildRequest(context, null, "onAuthSuccess", "onAuthError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("", " Tag");
		mReqHelper.placeOrder("Auth_API_Request");

	}

	public void requestQrCode(Context application, JSONObject postJson) {
		this.context = application;

		// The reply reaches QrCodeNotifier as a ResponseModel from parseResponse.
		String params = "/api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		RequestHelper mReqHelper = buildRequest(context, null, "onAfterQRAPISuccess", "onAfterQRAPIError",
				this, false, Request.Method.GET, params, false, authToken);

		Log.d("", "QRCode_API_Tag");
		mReqHelper.placeOrder("QRCODE_API_REQUEST");

	}

	public void requestScanMenu(Context context, JSONObject postJson) {
		this.context = context;
		// The reply is parsed into ScanMenuModel for ScanMenuObservable.
		String params = "/api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		RequestHelper mReqHelper = buildRequest(context, null, "onScanMenuAPISuccess",
				"onScanMenuAPIError", this, false, Request.Method.GET,
				params, false, authToken);

		Log.d("", "EVENT_API_Tag");
		mReqHelper.placeOrder("EVENT_API_REQUEST");

	}

	public void requestSendEmail(Context application, JSONObject postJson) {
		this.context = application;

		String params = "/api.php?";
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// This is a POST with a form payload. The reply, parsed as a ResponseModel, goes to
		// ResponseObservable, or null is posted there on failure.
		RequestHelper mReqHelper = buildRequest(context, toPayloadMap(postJson), "onSendEmailAPISuccess",
				"onSendEmailAPIError", this, false,
                Request.Method.POST, params, false, authToken);

		Log.d("", " Tag");
		mReqHelper.placeOrder("SendEmail_API_Request");

	}

	public void requestWalkthrough(Context application) {
		this.context = application;

		// The client id is spliced in as raw text between quotes, so AppConsts.secondaryUrl must
		// contain no quote or backslash for the payload to stay valid JSON. URL encoding happens
		// afterwards in buildRequest.
		String params = "api.php?payload={\"action\":\"getWalkthrough\",\"clientid\":\""
				+ AppConsts.secondaryUrl + "\"}";
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		RequestHelper mReqHelper = buildRequest(context, null, "onWalkthroughAPISuccess",
				"onWalkthroughAPIError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("", "Walkthrough_API_TAG");
		// The tag passed to placeOrder is the same one requestClient uses.
		mReqHelper.placeOrder("Client_API_Request");
	}

	public void requestCardListVendor(Context context, JSONObject postJson) {
		this.context = context;
		String params = "api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// onCardListVendorAPISuccess posts its parsed list without the handleUpdateRequired check
		// that most other success callbacks make.
		RequestHelper mReqHelper = buildRequest(context, null, "onCardListVendorAPISuccess",
				"onCardListVendorAPIError", this, false, Request.Method.GET,
				params, false, authToken);

		Log.d("GetStripeCards", " Tag");
		mReqHelper.placeOrder("GetStripeCardsAPI_Request");

	}

	public void requestCreateUser(Context application, JSONObject postJson, boolean createUser) {
		this.context = application;
		// Both create-user callbacks read this flag to choose between ProfileSaveNotifier and
		// CreateUserObservable. A second call made before the first reply arrives overwrites it for both
		// replies.
		createUserFlag = createUser;

		String params = "api.php?";
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// The application parameter is passed directly; it is the same object just stored in
		// context.
		RequestHelper mReqHelper = buildRequest(application, toPayloadMap(postJson), "onCreateUserAPISuccess",
				"onCreateUserAPIError", this,
				false, Request.Method.POST, params, false, authToken);

		mReqHelper.placeOrder("Create_User_API_Request");
	}

	public void requestDocumentLibrary(Context application, JSONObject postJson) {
		this.context = application;
		String params = "api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// The reply becomes a DocumentLibraryModel on DocumentLibraryObservable.
		RequestHelper mReqHelper = buildRequest(application, null, "onDocumentLibraryAPISuccess",
				"onDocumentLibraryAPIError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("NoticeBoardAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardAPI_Request");
	}

	public void requestNoticeBoard(Context context, JSONObject postJson) {
		this.context = context;
		String params = "api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// onNoticeBoardAPISuccess passes the stored context to parseNoticeBoard along with the
		// reply.
		RequestHelper mReqHelper = buildRequest(context, null, "onNoticeBoardAPISuccess",
				"onNoticeBoardAPIError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("NoticeBoardAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardAPI_Request");
	}

	// No matching callbacks exist, so the response is ignored.
	public void requestNoticeBoardUnread(Context context, JSONObject postJson, int type) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		RequestHelper mReqHelper = buildRequest(context, null, "nothingSuccess",
				"nothingError", this, false,
				Request.Method.GET, "api.php?payload=" + postJson, false, authToken);

		Log.d("NoticeBoardUnReadAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardUnRead_Request");
	}

	public void requestNspReason(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// The reason list is fetched by POST with a form payload, unlike the GET reads above. It
		// returns as NPSReasonModel on NpsReasonObservable.
		RequestHelper mReqHelper = buildRequest(context, toPayloadMap(postJson), "onNSPReasonAPISuccess",
				"onNSPReasonAPIError", this, false,
				Request.Method.POST, "api.php?", false, authToken);

		Log.d("NSP_REASON_API", " Tag");
		mReqHelper.placeOrder("NSP_REASON_API");
	}

	public void requestNspFeedback(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// This call passes the same placeOrder tag as requestNspReason, but its reply is a
		// ResponseModel that goes to FeedbackSubmitObservable.
		RequestHelper mReqHelper = buildRequest(context, toPayloadMap(postJson), "onNSPFeedbackAPISuccess",
				"onNSPFeedbackAPIError", this, false,
				Request.Method.POST, "api.php?", false, authToken);

		Log.d("NSP_REASON_API", " Tag");
		mReqHelper.placeOrder("NSP_REASON_API");
	}

	public void requestFault(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// Routing here does not read createUserFlag, so a fault reply, success or failure, is
		// posted to CreateUserObservable.
		RequestHelper mReqHelper = buildRequest(this.context, toPayloadMap(postJson), "onFaultAPISuccess",
				"onFaultAPIError", this, false,
				Request.Method.POST, "api.php?", false, authToken);

		Log.d("TSR_Request", " Tag");
		mReqHelper.placeOrder("TSR_Request");
	}

	public void requestTenantRequest(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// Sent as POST, but the reply is parsed as a TSRModel and posted to TsrListObservable.
		RequestHelper mReqHelper = buildRequest(this.context, toPayloadMap(postJson), "onTenantRequestSuccess",
				"onTenantRequestError", this, false,
				Request.Method.POST, "api.php?", false, authToken);

		Log.d("NoticeBoardAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardAPI_Request");
	}

	public void requestForm(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// The reply is parsed by parseTsrForm into a TSRFormModel for FormObservable.
		RequestHelper mReqHelper = buildRequest(this.context, toPayloadMap(postJson), "onFormAPISuccess",
				"onFormAPIError", this, false,
				Request.Method.POST, "api.php?", false, authToken);

		Log.d("NoticeBoardAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardAPI_Request");
	}

	public void requestUploadProfilePic(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// The reply goes to AvatarChangeNotifier, while requestGetProfilePic's reply goes to
		// AvatarLoadNotifier.
		RequestHelper mReqHelper = buildRequest(this.context, toPayloadMap(postJson), "onUploadProfilePicAPISuccess",
				"onUploadProfilePicAPIError", this, false, Request.Method.POST,
				"api.php?", false, authToken);

		Log.d("UploadProfilePicAPI", " Tag");
		mReqHelper.placeOrder("UploadProfilePicAPI");
	}

    public void requestGetProfilePic(Context context, JSONObject postJson) {
		this.context = context;
		String params = "api.php?payload=" + postJson;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		RequestHelper mReqHelper = buildRequest(this.context, null, "onGetProfilePicAPISuccess",
				"onGetProfilePicAPIError", this, false,
				Request.Method.GET, params, false, authToken);

		Log.d("GetProfilePicAPI", " Tag");
		mReqHelper.placeOrder("GetProfilePicAPI");
	}

	public void requestBuildingInfo(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// The JSON is inlined as a payload query string and follows the same encoding path in
		// buildRequest as the other GET calls.
		RequestHelper mReqHelper = buildRequest(this.context, null, "onBuildingInfoAPISuccess",
				"onBuildingInfoAPIError", this, false,
				Request.Method.GET, "api.php?payload=" + postJson, false, authToken);

		Log.d("NoticeBoardAPI", " Tag");
		mReqHelper.placeOrder("NoticeBoardAPI_Request");
	}

	public void requestItService(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// The submit is a POST whose reply is a generic ResponseModel on ITSubmitObservable. The
		// category list comes separately, through requestItServiceCategory.
		RequestHelper mReqHelper = buildRequest(this.context, toPayloadMap(postJson), "onITServiceSuccess",
				"onITServiceError", this, false,
				Request.Method.POST, "api.php?", false, authToken);

		Log.d("ITServiceAPI", " Tag");
		mReqHelper.placeOrder("ITServiceAPI_Request");
	}

	public void requestCommonPayment(Context context, JSONObject postJson) {
		this.context = context;
		UserModel user = CurrentUserProvider.getCurrentUser(context, "daily");
		String authToken = user.authToken;

		// The reply is parsed with parseResponse and posted to PaymentResultObservable.
		RequestHelper mReqHelper = buildRequest(this.context, toPayloadMap(postJson), "onCommonPaymentAPISuccess",
				"onCommonPaymentAPIError", this, false,
				Request.Method.POST, "api.php?", false, authToken);

		mReqHelper.placeOrder("CommonPaymentAPI_Request");
	}

	/**
	 * Posting null is how QrCodeNotifier listeners tell a failed call from a parsed reply.
	 */
	public void onAfterQRAPIError(VolleyError error) {
		QrCodeNotifier object = QrCodeNotifier.getInstance();
		object.post(null);
	}
	public void onAfterQRAPISuccess(Object response) {
		// When handleUpdateRequired returns true, nothing is parsed or posted, so QrCodeNotifier
		// listeners receive neither a model nor null for this reply. Most success callbacks below
		// use the same guard.
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			QrCodeNotifier object = QrCodeNotifier.getInstance();
			object.post(mModel);

		}

	}

	public void onAuthError(VolleyError error) {
		// Only a few error callbacks log through Timber before posting null: this one plus those
		// for client, vendor list, theme and walkthrough.
		Timber.e(error);
		AuthObservable object = AuthObservable.getInstance();
		object.post(null);
	}
	public void onAuthSuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			// parseEmailValidation fills the AuthModel here, while onAuthorizationAPISuccess
			// builds the same type with parseAuth for UserObservable.
			AuthModel mModel = ApiResponseParser.parseEmailValidation(response);
			AuthObservable object = AuthObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onAuthorizationAPIError(VolleyError error) {
		UserObservable object = UserObservable.getInstance();
		object.post(null);
	}

	public void onAuthorizationAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			// Listeners wait on UserObservable for this AuthModel, not on AuthObservable.
			AuthModel mModel = ApiResponseParser.parseAuth(response);
			UserObservable object = UserObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onBuildingInfoAPIError(VolleyError error) {
		BuildingInfoObservable object = BuildingInfoObservable.getInstance();
		object.post(null);
	}
	public void onBuildingInfoAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The parsed BuildingInfoModel is posted as returned, with no null check.
			BuildingInfoModel mModel = ApiResponseParser.parseBuildingInfo(response);
			BuildingInfoObservable object = BuildingInfoObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onCardListVendorAPIError(VolleyError error) {
		CardListObservable.getInstance().post(null);
	}

	public void onCardListVendorAPISuccess(Object response) {
		// No handleUpdateRequired guard applies here, so the list is parsed and posted for every
		// successful reply. The raw ArrayList type leaves element types for listeners to check.
		ArrayList mModel = ApiResponseParser.parseCards(response);
		CardListObservable object = CardListObservable.getInstance();
		object.post(mModel);
	}
	/**
	 * CategoryObservable is shared with the feedback-category callbacks. A posted model may be an
	 * ITRequestCategoryModel or a FeedbackCategoryModel, so listeners must check its type.
	 */
	public void onCategoryError(VolleyError error) {
		CategoryObservable object = CategoryObservable.getInstance();
		object.post(null);
	}
	public void onCategorySuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			ITRequestCategoryModel mModel = ApiResponseParser.parseITRequestCategories(response);
			CategoryObservable object = CategoryObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onClientAPIError(VolleyError error) {
		Timber.e(error);
		ClientDataNotifier object = ClientDataNotifier.getInstance();
		object.post(null);
	}
	public void onClientAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// Whatever parseClient returns, null included, is posted. Among the callbacks in this
			// class, only onListAPISuccess checks a parsed result for null before posting.
			ClientModel mModel = ApiResponseParser.parseClient(response);
			ClientDataNotifier object = ClientDataNotifier.getInstance();
			object.post(mModel);
		}
	}

	/**
	 * Only logs the error. No PaymentResultObservable is posted on failure, so its listeners hear only
	 * about successful replies.
	 */
	public void onCommonPaymentAPIError(VolleyError error) {
		Log.d("####", "onCommonPaymentAPIError In:"+error);
	}

	public void onCommonPaymentAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			// This uses the same generic parser as the create-user, email and fault replies, so
			// the payment result reaches listeners as a ResponseModel.
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			PaymentResultObservable object = PaymentResultObservable.getInstance();
			object.post(mModel);
		}
	}

	/**
	 * Routing follows createUserFlag from the most recent requestCreateUser call. CreateUserObservable also
	 * carries the replies of requestFault, so its listeners can receive either kind.
	 */
	public void onCreateUserAPIError(VolleyError error) {
		if(createUserFlag){
			ProfileSaveNotifier object = ProfileSaveNotifier.getInstance();
			object.post(null);
		}else{
			CreateUserObservable object = CreateUserObservable.getInstance();
			object.post(null);
		}
	}

	public void onCreateUserAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			if(createUserFlag){
				ProfileSaveNotifier object = ProfileSaveNotifier.getInstance();
				object.post(mModel);
			}else{
				CreateUserObservable object = CreateUserObservable.getInstance();
				object.post(mModel);
			}
		}

	}

	/**
	 * The daily order is sent from My profile after its details are saved, so its reply goes to
	 * the profile save's listener.
	 */
	public void onDailyOrderAPIError2(VolleyError error) {
		ProfileSaveNotifier object = ProfileSaveNotifier.getInstance();
		object.post(null);
	}
	public void onDailyOrderAPISuccess2(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			ProfileSaveNotifier object = ProfileSaveNotifier.getInstance();
			object.post(mModel);
		}
	}

	public void onDocumentLibraryAPIError(VolleyError error) {
		DocumentLibraryObservable object = DocumentLibraryObservable.getInstance();
		object.post(null);
	}
	public void onDocumentLibraryAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			DocumentLibraryModel mModel = ApiResponseParser.parseDocumentLibrary(response);
			DocumentLibraryObservable object = DocumentLibraryObservable.getInstance();
			object.post(mModel);
		}
	}

	/**
	 * Both count callbacks have empty bodies, so requestCount produces no post on any notifier,
	 * whether it succeeds or fails.
	 */
	public void onCountAPIError(VolleyError error) {

	}
	public void onCountAPISuccess(Object response) {

	}

	public void onDownloadAPIError(VolleyError error) {
		// Failure of a download, which uses whichever context the previous request stored, is
		// reported as null on DocumentDetailsObservable.
		DocumentDetailsObservable object = DocumentDetailsObservable.getInstance();
		object.post(null);
	}
	public void onDownloadAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The download reply is parsed with the same parseResponse used for the write calls.
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			DocumentDetailsObservable object = DocumentDetailsObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onEraseError(VolleyError error) {
		ClearDataNotifier object = ClearDataNotifier.getInstance();
		object.post(null);
	}
	public void onEraseSuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The erase reply is parsed as a ResponseModel, and ClearDataNotifier receives it, or
			// null on failure.
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			ClearDataNotifier object = ClearDataNotifier.getInstance();
			object.post(mModel);
		}
	}

	public void onFaultAPIError(VolleyError error) {
		CreateUserObservable object = CreateUserObservable.getInstance();
		object.post(null);
	}

	public void onFaultAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			// This parses the same ResponseModel that onCreateUserAPISuccess posts to CreateUserObservable
			// when createUserFlag is false.
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			CreateUserObservable object = CreateUserObservable.getInstance();
			object.post(mModel);
		}
	}

	/**
	 * Posts to the same CategoryObservable as the IT service category callbacks.
	 */
	public void onFeedbackCategoryError(VolleyError error) {
		CategoryObservable object = CategoryObservable.getInstance();
		object.post(null);
	}
	public void onFeedbackCategorySuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			FeedbackCategoryModel mModel = ApiResponseParser.parseFeedbackCategories(response);
			CategoryObservable object = CategoryObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onFormAPIError(VolleyError error) {
		FormObservable object = FormObservable.getInstance();
		object.post(null);
	}
	public void onFormAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The form reply, parsed as TSRFormModel, goes to FormObservable, which receives null
			// on failure.
			TSRFormModel mModel = ApiResponseParser.parseTsrForm(response);
			FormObservable object = FormObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onGetProfilePicAPIError(VolleyError error) {
		AvatarLoadNotifier object = AvatarLoadNotifier.getInstance();
		object.post(null);
	}
	public void onGetProfilePicAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// This is the same parser that the upload reply uses, so both avatar notifiers carry
			// ProfilePicModel.
			ProfilePicModel mModel = ApiResponseParser.parseProfilePic(response);
			AvatarLoadNotifier object = AvatarLoadNotifier.getInstance();
			object.post(mModel);
		}
	}

	public void onITServiceError(VolleyError error) {
		ITSubmitObservable object = ITSubmitObservable.getInstance();
		object.post(null);
	}

	public void onITServiceSuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			// The IT submit reply is a generic ResponseModel posted to ITSubmitObservable.
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			ITSubmitObservable object = ITSubmitObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onListAPIError(VolleyError error) {
		Timber.e(error);
		// The failure goes to the screen that asked, as the reply does in onListAPISuccess.
		BuildingDataNotifier object = source.equalsIgnoreCase("fromMobile") ? MobileBuildingDataNotifier.getInstance() : BuildingDataNotifier.getInstance();
		object.post(null);
	}
	public void onListAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			// Parsing happens before the session is touched, so a reply that parses to null leaves
			// both the cached building data and the user profile as they were.
			BuildingDataModel mModel = ApiResponseParser.parseBuildingData(response);
			// A null parse result posts nothing, not even null. BuildingDataNotifier listeners learn
			// of a failure only through onListAPIError.
			if(mModel != null){
				// The application object behind context must be the app's own Application
				// subclass, or this cast throws ClassCastException.
				SessionCache cbreConfig = ((CbreApplication) context.getApplicationContext()).getCbreConfig();
				// A stored profile is cleared only when a user is also present, and this happens
				// before the new building data is written.
				if (cbreConfig.hasUser() && cbreConfig.hasUserProfile()) {
					cbreConfig.clearUserProfile();
				}
				// The building data is stored before either notifier posts, so listeners that read
				// the session cache find the new data.
				cbreConfig.setBuildingData(mModel);

				PolicyResponse policyResponse = mModel.policy;
				// A reply without a policy block leaves the policies already held by PolicyManager
				// in place.
				if (policyResponse != null) {
					// The reply's policy block is combined with whatever
					// OrderingUtils.collectPolicies gathers from the vendor list, and the result
					// replaces the policies in PolicyManager.
					Policies policies = policyResponse.convertToPolicies(OrderingUtils.collectPolicies(mModel.vendorList));
					PolicyManager.getInstance().setPolicies(policies);
				}

				// source is the value passed to the last requestVendorList call. "fromMobile", in
				// any letter case, selects MobileBuildingDataNotifier, and any other value selects
				// BuildingDataNotifier. A null source throws here.
				if(source.equalsIgnoreCase("fromMobile")){
					MobileBuildingDataNotifier object = MobileBuildingDataNotifier.getInstance();
					object.post(mModel);
				}else{
					BuildingDataNotifier object = BuildingDataNotifier.getInstance();
					object.post(mModel);
				}
			}


		}
	}

	public void onNSPFeedbackAPIError(VolleyError error) {
		FeedbackSubmitObservable object = FeedbackSubmitObservable.getInstance();
		object.post(null);
	}
	public void onNSPFeedbackAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			// The feedback submit reply, parsed as a ResponseModel, goes to
			// FeedbackSubmitObservable.
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			FeedbackSubmitObservable object = FeedbackSubmitObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onNSPReasonAPIError(VolleyError error) {
		NpsReasonObservable object = NpsReasonObservable.getInstance();
		object.post(null);
	}
	public void onNSPReasonAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The reasons are parsed into NPSReasonModel for NpsReasonObservable.
			NPSReasonModel mModel = ApiResponseParser.parseNpsReasons(response);
			NpsReasonObservable object = NpsReasonObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onNewsAPIError(VolleyError error) {
		NewsNotifier object = NewsNotifier.getInstance();
		object.post(null);
	}
	public void onNewsAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The parsed NewsModel goes to NewsNotifier; on failure NewsNotifier receives null
			// instead.
			NewsModel mModel = ApiResponseParser.parseNews(response);
			NewsNotifier object = NewsNotifier.getInstance();
			object.post(mModel);
		}
	}

	public void onNoticeBoardAPIError(VolleyError error) {
		DataObservable object = DataObservable.getInstance();
		object.post(null);
	}
	public void onNoticeBoardAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// parseNoticeBoard receives the stored context as well as the reply. With the shared
			// instance, that is the context of the most recent request.
			NoticeBoardModel mModel = ApiResponseParser.parseNoticeBoard(response, context);
			DataObservable object = DataObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onScanMenuAPIError(VolleyError error) {
		ScanMenuObservable object = ScanMenuObservable.getInstance();
		object.post(null);
	}
	public void onScanMenuAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The scan menu is parsed into ScanMenuModel and posted to ScanMenuObservable.
			ScanMenuModel mModel = ApiResponseParser.parseScanMenu(response);
			ScanMenuObservable object = ScanMenuObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onSendEmailAPIError(VolleyError error) {
		ResponseObservable object = ResponseObservable.getInstance();
		object.post(null);
	}
	public void onSendEmailAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {

			// The email reply is posted to ResponseObservable as a ResponseModel.
			ResponseModel mModel = ApiResponseParser.parseResponse(response);
			ResponseObservable object = ResponseObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onTenantRequestError(VolleyError error) {
		TsrListObservable object = TsrListObservable.getInstance();
		object.post(null);
	}
	public void onTenantRequestSuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The tenant request reply becomes a TSRModel on TsrListObservable.
			TSRModel mModel = ApiResponseParser.parseTsr(response);
			TsrListObservable object = TsrListObservable.getInstance();
			object.post(mModel);
		}
	}

	public void onThemeAPIError(VolleyError error) {
		Timber.e(error);
		ThemeDataNotifier object = ThemeDataNotifier.getInstance();
		object.post(null);
	}

	public void onThemeAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// parseTheme also takes the stored context. This reply answers requestTheme, which
			// looked up no user.
			ThemeModel mModel = ApiResponseParser.parseTheme(response, context);
			ThemeDataNotifier object = ThemeDataNotifier.getInstance();
			object.post(mModel);
		}
	}

	public void onUploadProfilePicAPIError(VolleyError error) {
		AvatarChangeNotifier object = AvatarChangeNotifier.getInstance();
		object.post(null);
	}
	/**
	 * Uses the same parser as requestGetProfilePic but posts to AvatarChangeNotifier instead of
	 * AvatarLoadNotifier.
	 */
	public void onUploadProfilePicAPISuccess(Object response) {
		if (!ShortcutAndNavUtils.handleUpdateRequired(context, response)) {
			// The upload reply is parsed with parseProfilePic and posted to AvatarChangeNotifier.
			ProfilePicModel mModel = ApiResponseParser.parseProfilePic(response);
			AvatarChangeNotifier object = AvatarChangeNotifier.getInstance();
			object.post(mModel);
		}
	}

	public void onWalkthroughAPIError(VolleyError error) {
		Timber.e(error);
		WalkthroughEvent object = WalkthroughEvent.getInstance();
		object.post(null);
	}
	public void onWalkthroughAPISuccess(Object response) {
		// Unlike most success callbacks, this one skips the handleUpdateRequired check, so a
		// walkthrough reply is parsed and posted to WalkthroughEvent whenever the request
		// succeeds.
		WalkthroughConfig mModel = ApiResponseParser.parseWalkthrough(response);
		WalkthroughEvent object = WalkthroughEvent.getInstance();
		object.post(mModel);
	}

}
