/*
 * Adapts the platform MediaController to the player library's IMediaController interface. Only
 * useFastForward is passed to the platform constructor.
 */
package com.telmetia.seltavel.ui.view.live.widget;

import android.content.Context;

import com.pili.pldroid.player.IMediaController;

/**
 * 回放的播放控制条：系统的 MediaController，交给播放器的视频控件使用。
 */
public class MediaController extends android.widget.MediaController implements IMediaController {

    /**
     * @param useFastForward     是否显示快进快退按钮
     * @param disableProgressBar 调用处都传 false：进度条照常显示
     */
    public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context, useFastForward);
    }
}
