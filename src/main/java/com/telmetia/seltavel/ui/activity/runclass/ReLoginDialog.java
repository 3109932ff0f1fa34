/*
 * Shows a dialog with a title and a message whose commit and close buttons call the registered
 * clickInferface; the dialog stays open unless the listener dismisses it.
 */
package com.telmetia.seltavel.ui.activity.runclass;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telmetia.seltavel.R;

/**
 * 标题加一段提示的对话框，确定和关闭两个按钮交给clickInferface处理（是否关闭由调用方决定）
 */
public class ReLoginDialog extends Dialog {

    private clickInferface clicklistener;

    public ReLoginDialog(Context context, String title, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_relogin, null);
        ((TextView) view.findViewById(R.id.relogin_title)).setText(title);
        ((TextView) view.findViewById(R.id.relogin_msg)).setText(msg);
        Button commit = (Button) view.findViewById(R.id.btn_commit);
        Button close = (Button) view.findViewById(R.id.btn_close);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing and the dialog stays open.
                if (clicklistener != null) {
                    clicklistener.commit();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clicklistener != null) {
                    clicklistener.close();
                }
            }
        });
        setContentView(view);
    }

    /**
     * Can be set or replaced at any time before a click; the listener in place at click time is
     * the one called.
     */
    public void setClicklistener(clickInferface clicklistener) {
        this.clicklistener = clicklistener;
    }

    public interface clickInferface {
        void commit();

        void close();
    }
}
