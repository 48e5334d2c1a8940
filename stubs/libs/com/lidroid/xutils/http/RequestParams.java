// Stand-in for xUtils 2's RequestParams, written for this project (not the library's code).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers and body of a request. A body entity is sent as it is; otherwise the fields are sent
 * as a form, multipart when a file is among them.
 */
public class RequestParams {
    /**
     * Names are map keys, so a repeated header or field name keeps only its last value; xUtils
     * keeps both.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> bodyParams = new LinkedHashMap<>();
    final Map<String, File> fileParams = new LinkedHashMap<>();
    String contentType;
    HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }
}
