/*
 * Adds the session's auth token, the device language and the app version as headers to every
 * OkHttp request passing through it. The headers are read afresh on each call, so a changed
 * session or locale applies to the next request.
 */
package com.dalteza.fusionapplication.data

import android.content.Context
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.Locale

class AuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val context: Context = AppContextHolder.getInstance().context
        val model = AppUiUtils.getAppSession(context).user
        // header() replaces any value the request already has under that name. isO3Language gives
        // a three-letter code, for example "eng" for English.
        val requestBuilder: Request.Builder = chain
            .request()
            .newBuilder()
            .header("Authorization", model.authToken)
            .header("Language", Locale.getDefault().isO3Language)
            .header(
                AppConsts.API_KEYS.API_VERSION.key,
                ShortcutAndNavUtils.getVersion()
            )
        val request = requestBuilder.build()
        return chain.proceed(request)
    }

}
