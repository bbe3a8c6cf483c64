/*
 * Receives taps on posted notifications and hands the launching intent to
 * ShortcutAndNavUtils.handleDeepLink. getIntent builds that intent by copying every entry of the
 * message data into a string extra.
 */
package com.dalteza.fusionapplication.externalrequest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;

import java.util.Iterator;
import java.util.Map;

public class NotificationActivity extends CbreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShortcutAndNavUtils.handleDeepLink(this, getIntent());
    }

    public static Intent getIntent(Context context, Map<String, String> dataMap) {
        Intent intent = new Intent(context, NotificationActivity.class);
        // A null map gives an intent with no extras.
        if (dataMap != null) {
            Iterator<String> iterator = dataMap.keySet().iterator();
            while (iterator.hasNext()) {
                String k = iterator.next();
                intent.putExtra(k, dataMap.get(k));
            }
        }
        return intent;
    }
}
