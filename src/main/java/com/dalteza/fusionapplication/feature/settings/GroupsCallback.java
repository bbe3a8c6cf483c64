/*
 * Passes the interest groups result to the settings presenter's view. Success shows the group list
 * only when the response and its list are non-null and the list is non-empty. Otherwise, and on
 * any request error, the groups error is shown.
 */
package com.dalteza.fusionapplication.feature.settings;

import com.dalteza.fusionapplication.data.model.response.settings.Groups;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class GroupsCallback implements ResponseCallback<Groups> {

    final SettingsPresenter presenter;

    GroupsCallback(SettingsPresenter settingsPresenter) {
        presenter = settingsPresenter;
    }

    @Override
    public void onSuccess(Groups response) {
        handleGroups(response);
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        presenter.view.showGroupsError();
    }

    void handleGroups(Groups groups) {
        if (groups != null && groups.getGroups() != null && groups.getGroups().size() != 0) {
            presenter.view.showGroups(groups.getGroups());
        } else {
            presenter.view.showGroupsError();
        }
    }
}
