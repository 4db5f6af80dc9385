/*
 * Keeps the cookies from the latest HTTP response in memory and returns those that match each
 * request's URL. For base-domain cookies it records the domain and a name=value pair in shared
 * preferences, but only while nothing is stored yet.
 */
package org.calnelor.network;

import android.text.TextUtils;

import com.dormerex.http.RetrofitServiceManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.calnelor.messenger.ApplicationLoader;
import org.calnelor.ui.tools.utils.SharedPreferencesUtils;

public class SaveCookieJar implements CookieJar {
    private List<Cookie> cookies;


    private String cookieValue = "";

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The held list is replaced, not merged, by each response's cookies, so a request only
        // ever sees cookies from the most recent response.
        this.cookies = cookies;
        if (cookies.size() > 0) {
            for (int i = 0; i < cookies.size(); i++) {
                Cookie cookie = cookies.get(i);
                if (cookie.domain().equals(RetrofitServiceManager.mBaseDomain) && !TextUtils.isEmpty(cookie.value())) {
                    String oldDomain = SharedPreferencesUtils.getStringValue(ApplicationLoader.applicationContext, "cookie_domain", "");
                    String oldCookie = SharedPreferencesUtils.getStringValue(ApplicationLoader.applicationContext, "cookie_value", "");
                    // Preferences are written only while the stored domain or value is empty; once
                    // both are set, later cookies leave them unchanged.
                    if (TextUtils.isEmpty(oldDomain) || TextUtils.isEmpty(oldCookie)) {
                        SharedPreferencesUtils.setStringValue(ApplicationLoader.applicationContext, "cookie_domain", cookie.domain());
                        cookieValue += cookie.name() + "=" + cookie.value() + ";";
                        // The pair is persisted only when the matching cookie is last in the
                        // response: with cookies [a, b] where only a is base-domain, the domain is
                        // saved but no value.
                        if(i==cookies.size() - 1){
                            SharedPreferencesUtils.setStringValue(ApplicationLoader.applicationContext, "cookie_value", cookie.name() + "=" + cookie.value());
                        }
                    }

                }
            }

        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // A new list is built on each call; it is empty before any response is saved, and
        // Cookie.matches filters on domain, path and secure flag.
        List<Cookie> matching = new ArrayList<>();
        List<Cookie> current = cookies;
        if (current != null) {
            for (Cookie cookie : current) {
                if (cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
        }
        return matching;
    }


}
