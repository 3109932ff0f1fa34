/*
 * Shows a dialog with agree and disagree buttons wired in the constructor: disagree dismisses it,
 * while agree only notifies the DialogSureBtn listener if one is set.
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telmetia.seltavel.R;

/**
 * 注册协议dialog
 */
public class LoginLegalDialog extends Dialog {

    private DialogSureBtn dialogSureBtn;
    private Context context;
    public LoginLegalDialog(Context context) {
        super(context);
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Applies the Animations_Dialog style as the window's enter and exit animations.
        getWindow().getAttributes().windowAnimations = R.style.Animations_Dialog;
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_login_legal, null);
        initView(mView);
        super.setContentView(mView);
    }

    private void initView(View v) {
        Button btn_agree =(Button)  v.findViewById(R.id.btn_agree);
        Button btn_disagree =(Button)  v.findViewById(R.id.btn_disagree);
        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Does not dismiss; the dialog stays open unless BtnSure closes it, and with no listener
        // set the tap does nothing.
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogSureBtn != null) {
                    dialogSureBtn.BtnSure();
                }
            }
        });
    }

    /**
     * Can be called any time after construction, since the click handler reads the field only when
     * the button is tapped.
     */
    public void setListener(DialogSureBtn listener) {
        this.dialogSureBtn = listener;
    }

    public interface DialogSureBtn {
        void BtnSure();

    }
}
