/*
 * Shows the notice board screen: it fetches notices from the server, lists them, and marks them as
 * read. onViewCreated reads the theme and arguments, binds the views, registers with the shared
 * DataObservable and only then sends the request, so the response cannot arrive before the
 * fragment is listening. The response comes back through update, which hides the spinner and shows
 * either the list or the empty state. On success, update also sets the stored unread count to "0"
 * and sends a notice_read request. onDestroy removes the observer again.
 */
package com.dalteza.fusionapplication.feature.noticeboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.model.ThemeModel;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.managers.ApiManager;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.ListUtils;
import com.london.fenchurch.R;

import observable.DataObservable;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer because API responses arrive through DataObservable notifications rather
 * than through a callback passed with the request.
 */
public class FragmentNoticeBoard extends CbreFragment implements Observer {
    private ProgressBar progressBar_noticeboard;
    private RecyclerView rvNotice;

    //Config specific parameters
    private ThemeModel themeModel;
    /**
     * Set from the arguments in getDataFromModel and left null when the fragment has no arguments;
     * a blank title makes initControls fall back to a menu lookup.
     */
    private String screenTitle;
    /**
     * When blank, the request asks for the whole board; otherwise it is sent as notice_id.
     */
    private String noticeId;
    private View clEmptyState;

    // Required empty public constructor
    public FragmentNoticeBoard() {
    }

    /**
     * The argument keys "screen_title" and "NOTICE_ID_KEY" must match the ones read in
     * getDataFromModel, or both values arrive as null.
     */
    public static FragmentNoticeBoard newInstance(String screenTitle, String noticeId) {
        Bundle args = new Bundle();
        args.putString("screen_title", screenTitle);
        args.putString("NOTICE_ID_KEY", noticeId);
        FragmentNoticeBoard fragment = new FragmentNoticeBoard();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice_board, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initControls needs screenTitle from getDataFromModel, and
        // makeCallToAPI uses progressBar_noticeboard, which initControls assigns.
        getDataFromModel();
        initControls();
        addObserver();
        // Runs after addObserver so that the response delivered to update is not missed.
        makeCallToAPI();
        AnalyticsTracker.trackScreen(getActivity(), ScreenName.NOTICE_BOARD.getKey());
        AnalyticsTracker.trackEvent(getContext(), EventName.NOTICEBOARD_VIEWED.getKey(), EventCategory.NOTICEBOARD.getKey(), null);
    }

    @Override
    protected boolean onBackPressed() {
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer stops the shared DataObservable from keeping and notifying this
        // fragment after it is destroyed.
        deleteObserver();
    }

    /************************************************************************
     * Other Methods
     ************************************************************************/

    /**
     * Registers this fragment with the DataObservable singleton so that
     * API responses are delivered to its update method.
     */
    private void addObserver() {
        DataObservable.getInstance().addObserver(this);
    }

    /**
     * Unregisters this fragment from the DataObservable singleton.
     */
    private void deleteObserver() {
        DataObservable.getInstance().deleteObserver(this);
    }

    /**
     * Reads the theme from the config and the title and notice id from the arguments.
     */

    private void getDataFromModel() {
        // The theme is passed to every NoticeBoardAdapter built in setDataInView.
        themeModel = cbreConfig.getThemeModel();

        Bundle bundle = getArguments();
        if (bundle != null) {
            screenTitle = bundle.getString("screen_title");
            noticeId = bundle.getString("NOTICE_ID_KEY");
        }
    }

    /**
     * initialize controls
     */

    private void initControls() {
        String title;
        // Title resolution order is the explicit argument, then the title of the "noticeboard"
        // menu entry, then the notice_board string resource.
        if (ListUtils.isNotBlank(screenTitle)) {
            title = screenTitle;
        } else {
            // we don't know what the title is so work it out by the id
            MenuModel menuModel = AppUiUtils.findMenuModel(requireContext(), "noticeboard");
            title =  menuModel != null ?  menuModel.title : getStringFromResourceWrapper(R.string.notice_board);
        }

        cbreToolbar.setTitle(title);

        // Initialize controls
        View rootView = this.requireView();
        progressBar_noticeboard = rootView.findViewById(R.id.progressBar_noticeboard);
        rvNotice = rootView.findViewById(R.id.rvNotice);
        // Each notice is laid out as one row in a vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvNotice.setLayoutManager(linearLayoutManager);
        clEmptyState = rootView.findViewById(R.id.empty_noticeboard);
    }

    /**
     * make call to api
     */

    private void makeCallToAPI() {
        // The request is built only inside onConnected, so no spinner is shown and nothing is sent
        // unless that callback runs.
        AppUiUtils.runIfNetworkAvailable(getActivity(), new AppUiUtils.ConnectionCallback() {
            @Override
            public void onConnected() {
                progressBar_noticeboard.setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "noticeboard");
                    // With noticeId "42" the body is {"action":"noticeboard","notice_id":"42"};
                    // with a null or blank id it is just {"action":"noticeboard"}.
                    if(ListUtils.isNotBlank(noticeId)) {
                        jsonObject.put("notice_id", noticeId);
                    }
                } catch (JSONException e) {
                    // If a put fails, the exception is only printed and the request is still sent
                    // with whatever keys were added.
                    e.printStackTrace();
                }
                ApiManager.getInstance().requestNoticeBoard(getActivity(), jsonObject);
            }
        });
    }

    /**
     * Tells the API that the notices have been read.
     */

    private void makeCallToUnreadNotice() {
        // Called from update only after a successful response, so notices are marked read on the
        // server only once they have loaded.
        AppUiUtils.runIfNetworkAvailable(getContext(), new AppUiUtils.ConnectionCallback() {
            @Override
            public void onConnected() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "notice_read");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ApiManager.getInstance().requestNoticeBoardUnread(getActivity(), jsonObject, 1);
            }
        });
    }

    /**
     * Each successful response builds a new adapter, which replaces the previous list instead of
     * merging into it.
     */
    private void setDataInView(NoticeBoardModel noticeBoardModel) {
        NoticeBoardAdapter noticeBoardAdapter = new NoticeBoardAdapter(themeModel, noticeBoardModel);
        rvNotice.setAdapter(noticeBoardAdapter);
    }

    /**
     * Sets the user's stored unread count to the string "0" and saves the model back to the
     * config.
     */
    private void saveUnreadNoticesInPreference() {
        UserModel userModel = cbreConfig.getUserModel();
        userModel.unreadNotices = "0";
        cbreConfig.saveUserModel(userModel);
    }

    /************************************************************************
     * Callback Methods
     ************************************************************************/

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from DataObservable is handled here, and its payload is cast to
        // NoticeBoardModel.
        if (observable instanceof DataObservable) {
            // The spinner is hidden before the null check, so a null payload still stops the
            // loading state.
            progressBar_noticeboard.setVisibility(View.GONE);
            if (data == null) {
                return;
            }

            NoticeBoardModel noticeBoardModel = ((NoticeBoardModel) data);

            // Only the exact status "success" counts; any other value shows the server's message
            // through showError.
            if (noticeBoardModel.status.equals("success")) {
                ArrayList<NoticesModel> listNotices = noticeBoardModel.listNotices;
                // A null or empty notice list shows the empty-state view in place of the
                // RecyclerView.
                if (listNotices != null && listNotices.size() > 0) {
                    setDataInView(noticeBoardModel);
                    rvNotice.setVisibility(View.VISIBLE);
                    clEmptyState.setVisibility(View.GONE);
                } else {
                    rvNotice.setVisibility(View.GONE);
                    clEmptyState.setVisibility(View.VISIBLE);
                }
                // These two steps run for every successful response, including an empty one.
                saveUnreadNoticesInPreference();
                makeCallToUnreadNotice();
            } else {
                showError(noticeBoardModel.message);
            }
        }
    }
}
