package com.telmetia.seltavel.bean.querybean;

import java.io.Serializable;

/**
 * Serializable ad item with id, image and url strings, plus three display flags that are false by
 * default.
 */
public class AdEntry  implements Serializable {
    public String id;
    public String images;
    public String url;

    public boolean isShow;
    public boolean isApp;
    public boolean isClick;
}
