/*
 * Blocking HTTP POST with cookie handling. execute joins the base URL and the relative URL, and
 * attaches the cookie stored for that URL when the subclass needs authentication. It posts the
 * form body, stores every Set-Cookie header under the same URL, and hands the body to
 * parseResponse. One OkHttpClient is shared by all instances.
 */
package com.ei.webservice;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xml.sax.InputSource;

public abstract class WebService {

    private static final OkHttpClient okhttpClient = new OkHttpClient();

    protected final String url;
    protected final List<RequestParameter> parameters;

    public WebService(String url, List<RequestParameter> parameters) {
        this.url = url;
        // A null list becomes an empty one, so the body builders never see null.
        this.parameters = (parameters == null) ? Collections.<RequestParameter>emptyList() : parameters;
    }

    public abstract boolean parseResponse(final InputSource inputSource);

    public abstract boolean needsAuthentication();

    protected abstract String getBaseUrl();

    public OkHttpClient getOkhttpClient() {
        return okhttpClient;
    }

    protected RequestBody getRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (RequestParameter parameter : parameters) {
            builder.add(parameter.getName(), parameter.getValue());
        }
        return builder.build();
    }

    // Blocks: call it off the main thread.
    public boolean execute() {
        // Plain concatenation, so the base must end with a slash for a relative url. For example,
        // a base ending in / plus bills gives the path /bills.
        String fullUrl = getBaseUrl() + url;
        CookieManager cookies = CookieManager.getInstance();
        Request.Builder request = new Request.Builder();
        if (needsAuthentication() && cookies.getCookie(fullUrl) != null) {
            request.header("Cookie", cookies.getCookie(fullUrl));
        }
        // try-with-resources closes the response after parsing. A network error, or any exception
        // in the steps inside, returns false.
        try (Response response = getOkhttpClient().newCall(request.url(fullUrl).post(getRequestBody()).build()).execute()) {
            for (String cookie : response.headers("Set-Cookie")) {
                cookies.setCookie(fullUrl, cookie);
            }
            CookieSyncManager.getInstance().sync();
            // A non-2xx status such as 401 returns false without parsing, but its cookies have
            // already been stored.
            return response.isSuccessful() && parseResponse(new InputSource(response.body().byteStream()));
        } catch (Exception e) {
            return false;
        }
    }
}
