/*
 * Hands callers the signed-in user by reading it from the app session that AppUiUtils gives for
 * the context.
 */
package com.dalteza.fusionapplication.managers;

import android.content.Context;

import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;

/**
 * The signed-in user whose token ApiManager sends.
 */
public class CurrentUserProvider {
    /**
     * The key names the calling flow and does not change which user is returned.
     */
    public static UserModel getCurrentUser(Context context, String key) {
        // The user is read anew on each call; nothing is cached here.
        return AppUiUtils.getAppSession(context).getUser();
    }
}
