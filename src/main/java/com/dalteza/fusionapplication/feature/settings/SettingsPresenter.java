/*
 * Starts settings requests through two repositories and gives each one a callback that reports
 * back to the attached view. Floors, groups and the ledger each have a callback that shows either
 * data or an error. The default-floor update uses a callback that discards the result, and the
 * group subscription reports only success. attachView must run before any response arrives,
 * because the callbacks read the view field directly.
 */
package com.dalteza.fusionapplication.feature.settings;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse;
import com.dalteza.fusionapplication.data.repository.WinHmsRepository;
import com.dalteza.fusionapplication.data.repository.SettingsRepository;

import java.util.List;

public class SettingsPresenter extends CbreBaseWrapper {

    /**
     * Package-private so the callbacks in this package can reach it. It stays null until
     * attachView is called.
     */
    SettingsView view;
    private final SettingsRepository settingsRepository;
    private final WinHmsRepository ledgerRepository;

    public SettingsPresenter(SettingsRepository settingsRepository, WinHmsRepository ledgerRepository) {
        this.settingsRepository = settingsRepository;
        this.ledgerRepository = ledgerRepository;
    }

    public void loadFloors() {
        settingsRepository.getAppUserFloors(new FloorsCallback(this));
    }

    public void loadGroups() {
        settingsRepository.getInterestGroups(new GroupsCallback(this));
    }

    public void loadLedger(String ledgerNumber) {
        ledgerRepository.fetchLedger(new LedgerCallback(this), ledgerNumber);
    }

    public void attachView(SettingsView settingsView) {
        view = settingsView;
    }

    /**
     * Sends s to the repository as the default floor; the outcome is ignored.
     */
    public void loadSpaceDetails(int s) {
        settingsRepository.updateDefaultFloor(s, new EmptyCallback(this));
    }

    public void updateItems(List list) {
        settingsRepository.subscribeToInterestGroup(list, new UpdateItemsCallback(this));
    }

    public interface SettingsView {

        void showLedger(WinHmsLedgerResponse ledgerResponse);

        void showGroupsError();

        void showGroups(List<com.dalteza.fusionapplication.data.model.response.settings.Group> list);

        void showFloorsError();

        void showUpdateSuccess();

        void showFloors(List<floors.Floor> list, String s);

        void showLedgerError();
    }
}
