// Stand-in for the copied xUtils-style HTTP library: query-string and form-body parameters.
package com.sysaro.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * Gives an empty list if nothing was added, where xUtils' RequestParams returns null.
     */
    public List<NameValuePair> getQueryStringParams() {
        return queryParams;
    }

    // The renamed copy's names for the same calls.
    public void a(String name, String value) {
        addQueryStringParameter(name, value);
    }

    public void b(String name, String value) {
        addBodyParameter(name, value);
    }

    public List<NameValuePair> d() {
        return getQueryStringParams();
    }
}
