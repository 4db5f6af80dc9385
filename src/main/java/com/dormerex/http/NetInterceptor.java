/*
 * Network interceptor that lets every response pass through unchanged, but when the request path
 * contains index.php/tokenuser it joins the name=value part of each Set-Cookie header into one
 * semicolon-separated string and saves it under the key "cookie" through CookieUtils.
 */
package com.dormerex.http;

import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.calnelor.messenger.FileLog;
import org.calnelor.ui.tools.utils.CookieUtils;

public class NetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        //添加cookie
        String path = response.request().url().url().getPath();
        if(!TextUtils.isEmpty(path) && path.contains("index.php/tokenuser")){
            StringBuffer cookieBuffer = new StringBuffer();
            // With no scheduler, fromIterable and subscribe run synchronously on this thread, so
            // cookieBuffer is complete before it is saved below. Each header is cut at its first
            // ';', which drops attributes such as Path: "sid=abc; Path=/" and "u=1" give
            // "sid=abc;u=1;".
            Observable.fromIterable(response.headers("Set-Cookie")).map(cookie ->{
                String[] split = cookie.split(";");
                return split.length>0 ? split[0]:"";
            }).subscribe(ck->{
                cookieBuffer.append(ck).append(";");
            });
            FileLog.e("cookieBuffer->length "+cookieBuffer.length());
            // If there are no Set-Cookie headers, an empty string is passed here.
            CookieUtils.saveCookie("cookie",cookieBuffer.toString());
        }

        return response;
    }
}
