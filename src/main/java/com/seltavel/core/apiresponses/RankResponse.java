package com.seltavel.core.apiresponses;

/**
 * A group's ranking page: the page URL, and the title, description and URL to share it with.
 */
public class RankResponse extends BaseResponse {
    private String url;
    private String title;
    private String descript;
    private String shareUrl;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescript() {
        return descript;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
