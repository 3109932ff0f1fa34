/*
 * Serializable record for one live room: its owner, nick, avatar, title, creation time, userNum
 * and mount, plus stream and snapshot addresses. Every field is null or 0 until its setter runs.
 * No setter checks its input, and each getter returns exactly what was stored.
 */
package com.telmetia.seltavel.bean.live;

import java.io.Serializable;

public class LiveRoomEntry implements Serializable {
    private String avatar;
    private String createTime;
    /**
     * mount is the only numeric field here and defaults to 0, while createTime and userNum are
     * kept as strings.
     */
    private long mount;
    private String nick;
    private String ownerId;
    private String roomId;
    private String title;
    private String userNum;

    /**
     * FLV, HLS and RTMP addresses are stored separately, and any of them may still be null when
     * read.
     */
    private String flvUrl;
    private String hlsUrl;
    private String rtmpUrl;
    /**
     * The snaphot spelling is kept in the getter and setter names as well, so renaming it means
     * renaming both.
     */
    private String snaphotUrl;

    public void setAvatar(String avatar){
        this.avatar = avatar;
    }
    public String getAvatar(){
        return this.avatar;
    }
    public void setCreateTime(String createTime){
        this.createTime = createTime;
    }
    public String getCreateTime(){
        return this.createTime;
    }
    public void setMount(long mount){
        this.mount = mount;
    }
    public long getMount(){
        return this.mount;
    }
    public void setNick(String nick){
        this.nick = nick;
    }
    public String getNick(){
        return this.nick;
    }
    public void setOwnerId(String ownerId){
        this.ownerId = ownerId;
    }
    public String getOwnerId(){
        return this.ownerId;
    }
    public void setRoomId(String roomId){
        this.roomId = roomId;
    }
    public String getRoomId(){
        return this.roomId;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }
    public void setUserNum(String userNum){
        this.userNum = userNum;
    }
    public String getUserNum(){
        return this.userNum;
    }

    public void setFlvUrl(String flvUrl) {
        this.flvUrl = flvUrl;
    }
    public String getFlvUrl() {
        return flvUrl;
    }

    public void setHlsUrl(String url) {
        this.hlsUrl = url;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    /**
     * The parameter is named dynamicUrl, but the value is stored as the snapshot address.
     */
    public void setSnaphotUrl(String dynamicUrl) {
        this.snaphotUrl = dynamicUrl;
    }

    public String getSnaphotUrl() {
        return snaphotUrl;
    }
}
