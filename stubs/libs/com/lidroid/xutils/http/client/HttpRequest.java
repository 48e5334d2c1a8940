// Stand-in for xUtils 2's HttpRequest, written for this project (not the library's code).
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET and POST exist here; xUtils also has PUT, DELETE, HEAD and others.
         */
        GET, POST
    }
}
