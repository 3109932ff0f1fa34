package com.telmetia.seltavel.bean.querybean;

import java.io.Serializable;

/**
 * Serializable ad item with id, images and url, three flags that default to false, and a text
 * field.
 */
public class MainUiAdEntry  implements Serializable {
    public String id;
    public String images;
    public String url;

    public boolean isShow;
    public boolean isApp;
    public boolean isClick;

    public String text;
}
