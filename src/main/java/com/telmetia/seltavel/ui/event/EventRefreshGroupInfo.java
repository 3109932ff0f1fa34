/*
 * Carries three strings fixed at construction: a name, a head image URL and a type. getGroupName
 * returns the name field and getGroupType returns the type field.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:跑团名字刷新，创建跑团完毕，传递消息
 */
public class EventRefreshGroupInfo {
    private String name;
    private String headUrl;
    private String type;

    public EventRefreshGroupInfo(String name, String headUrl, String type) {
        this.name = name;
        this.headUrl = headUrl;
        this.type = type;
    }

    public String getGroupName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getGroupType() {
        return type;
    }
}
