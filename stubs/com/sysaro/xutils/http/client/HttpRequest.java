// Stand-in for the copied xUtils-style HTTP library: holds the request methods the project uses.
package com.sysaro.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
