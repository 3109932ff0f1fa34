/*
 * Four share values, photo, summary, title and url, held as strings behind accessors named after
 * the underscored fields.
 */
package com.telmetia.seltavel.bean.live;

public class LiveShareEntry {
    /**
     * The underscored field names carry through to the accessor names, so renaming a field means
     * renaming its pair of accessors.
     */
    private String share_photo;
    private String share_summary;
    private String share_title;
    private String share_url;

    public void setShare_photo(String share_photo){
        this.share_photo = share_photo;
    }
    public String getShare_photo(){
        return this.share_photo;
    }
    public void setShare_summary(String share_summary){
        this.share_summary = share_summary;
    }
    public String getShare_summary(){
        return this.share_summary;
    }
    public void setShare_title(String share_title){
        this.share_title = share_title;
    }
    public String getShare_title(){
        return this.share_title;
    }
    public void setShare_url(String share_url){
        this.share_url = share_url;
    }
    public String getShare_url(){
        return this.share_url;
    }

}
