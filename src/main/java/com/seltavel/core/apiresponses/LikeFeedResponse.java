/*
 * Reports that a feed was liked or unliked, always with a success code.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class LikeFeedResponse extends BaseResponse {

    private boolean liked;

    public LikeFeedResponse(boolean liked) {
        this.liked = liked;
        // Code and message are set with setters after the implicit no-argument BaseResponse
        // constructor has run, not through super(code, msg).
        setCode(ApiCode.SUCCESS);

        // The message is chosen by the flag: true gives the like message and false the unlike
        // message.
        if (liked) {
            setMessage("喜欢FEED成功");
        } else {
            setMessage("取消喜欢FEED成功");
        }
    }

    public boolean isLiked() {
        return liked;
    }
}
