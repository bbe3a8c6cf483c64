/*
 * Resolves an incoming link to a destination and hands it to
 * ShortcutAndNavUtils.navigateToDestination. It first asks Firebase Dynamic Links to unwrap the
 * launching intent; if that yields a link, the link's typeId, id and category query parameters are
 * used. Otherwise the completion listener falls back to the intent's plain data URI. With no
 * intent at all, it opens the splash screen and finishes.
 */
package com.dalteza.fusionapplication.externalrequest;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.google.android.gms.tasks.Task;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DeepLinkActivity extends CbreActivity {
    /**
     * The success listener sets this when Firebase returned dynamic link data, even if that data
     * held no link. The completion listener reads it to skip the plain-URI fallback.
     */
    boolean isFirebaseDynamicLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Task<PendingDynamicLinkData> dynamicLinkData = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        dynamicLinkData
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    if (pendingDynamicLinkData != null) {
                        Uri deepLink = pendingDynamicLinkData.getLink();
                        if (deepLink != null) {
                            int typeId = DestinationRouter.parseTypeId(deepLink.getQueryParameter("typeId"));
                            String category = deepLink.getQueryParameter("category");
                            ShortcutAndNavUtils.navigateToDestination(typeId, deepLink.getQueryParameter("id"), category, this);
                        }
                        isFirebaseDynamicLink = true;
                    }
                })
                .addOnFailureListener(this, Throwable::printStackTrace)
                .addOnCompleteListener(task -> {
                    if (!isFirebaseDynamicLink) {
                        Intent intent = getIntent();
                        if (intent != null) {
                            Uri appLinkData = intent.getData();
                            if (appLinkData != null) {
                                // typeId becomes -1 when the parameter is absent or non-numeric,
                                // and id or category are null when absent.
                                int typeId = DestinationRouter.parseTypeId(appLinkData.getQueryParameter("typeId"));
                                String category = appLinkData.getQueryParameter("category");
                                ShortcutAndNavUtils.navigateToDestination(typeId, appLinkData.getQueryParameter("id"), category, this);
                            }
                        } else {
                            new DestinationRouter(this).openSplash();
                            finish();
                        }
                    }
                });
    }
}
