/*
 * Connects the fragment to the mobile keys API. It starts invitation-code setup and endpoint
 * updates, and each call gets a new callback that reports back through the listener with codes 102
 * to 105. syncMobileKeys, run by the fragment after an update, hides loading, reads the key list,
 * caches and shows it, and updates saved card state. The scheduling helpers post and remove the
 * fragment's update runnable on its handler.
 */
package com.dalteza.fusionapplication.feature.hid.cards;

import android.content.Context;
import android.os.Handler;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.selbevia.origo.OrigoKeysApiFacade;
import com.selbevia.origo.api.OrigoMobileKeysException;

import java.util.List;

import app.pelvilin.PelviLinAdapter;
import hidhelper.HidHelper;
import mobilekeys.MobileKeysHelper;
import timber.log.Timber;

public class HidCardsPresenter extends BaseContract {

    /**
     * Package-private so the callback classes in this package can report through it.
     */
    HidCardsPresenter.UpdateListener listener;
    private PelviLinAdapter adapter;
    /**
     * Stays null until a sync finds at least one key. After that it holds the most recent
     * non-empty list.
     */
    private List cachedMobileKeys = null;

    public HidCardsPresenter(HidCardsPresenter.UpdateListener listener, PelviLinAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    public void startEndpointSetup(final OrigoKeysApiFacade mobileKeysApiFacade, final String invitationCode) {
        // Loading is shown before the API call, so it is visible until the callback answers with
        // 102 or 103.
        listener.onUpdate(100);
        mobileKeysApiFacade.getMobileKeys().endpointSetup(new EndpointSetupCallback(this), invitationCode);
    }

    public void updateEndpoint(final OrigoKeysApiFacade mobileKeysApiFacade) {
        mobileKeysApiFacade.getMobileKeys().endpointUpdate(new MobileKeysUpdateCallback(this));
    }

    public boolean hasCachedMobileKeys() {
        return ValidationUtils.hasItems(cachedMobileKeys);
    }

    public void syncMobileKeys(final Context context, final OrigoKeysApiFacade mobileKeysApiFacade) {
        // Sent first, so loading is hidden whatever happens next, even if an exception is thrown.
        listener.onUpdate(101);
        try {
            final boolean isEndpointPersonalized = mobileKeysApiFacade.getMobileKeys().isEndpointSetupComplete();
            if (isEndpointPersonalized) {
                List keys = mobileKeysApiFacade.getMobileKeys().listMobileKeys();
                if (ValidationUtils.hasItems(keys)) {
                    MobileKeysHelper.updateKeysState(context, true, true);
                    // The keys are listed again here, and this second result is the one cached and
                    // shown.
                    cachedMobileKeys = mobileKeysApiFacade.getMobileKeys().listMobileKeys();
                    adapter.setKeys(cachedMobileKeys);
                    HidHelper.updateSavedCards(context);
                    HidHelper.refreshWidgets(context);
                } else {
                    MobileKeysHelper.updateKeysState(context, false, false);
                    adapter.setKeys(cachedMobileKeys);
                }
            } else {
                // An endpoint not yet set up leaves the list and cache untouched and only informs
                // the facade.
                mobileKeysApiFacade.endpointNotPersonalized();
            }
        } catch (final OrigoMobileKeysException exception) {
            Timber.e(exception);
        }
    }

    // Re-posts the runnable to run again after 10 seconds
    public void scheduleRepeat(final Handler handler, final Runnable runnable) {
        if (handler != null && runnable != null) {
            // Removing first keeps at most one post of the runnable pending.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 10000L);
        }
    }

    public void cancelScheduled(final Handler handler, final Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    interface UpdateListener {
        void onUpdate(int updateOption);
    }
}
