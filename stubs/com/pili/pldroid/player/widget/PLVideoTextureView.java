// Stand-in for the PLDroid player's PLVideoTextureView, which no registry serves (see
// BaseVideoView). The display orientation turns the view, as it would turn the picture.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PLVideoTextureView extends BaseVideoView {
    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayOrientation(int degrees) {
        setRotation(degrees);
    }
}
