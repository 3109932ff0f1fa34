/*
 * An empty marker class with only a no-argument constructor.
 */
package com.telmetia.seltavel.ui.event;

/**
 * Description:上传跑步数据
 */
public class EventUploadRunRecord {

    public EventUploadRunRecord() {
    }
}
