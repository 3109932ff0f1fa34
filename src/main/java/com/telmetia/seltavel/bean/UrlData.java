/*
 * Holds a single URL string with a getter and a setter.
 */
package com.telmetia.seltavel.bean;

public class UrlData {
    String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
