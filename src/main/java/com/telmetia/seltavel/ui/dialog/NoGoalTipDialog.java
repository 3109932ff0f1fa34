/*
 * Shows a borderless prompt offering to set a monthly goal. The set button starts
 * NewRegSetMonthGoalActivity_ with the extra comeFrom=2 and closes the dialog. The cancel view
 * closes it and stores true under preferences_tag_is_ignore through PreferencesUtils.
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.ui.activity.NewRegSetMonthGoalActivity_;
import com.telmetia.seltavel.util.PreferencesUtils;

public class NoGoalTipDialog extends Dialog {
    private Context context;
    private View.OnClickListener onClickListener;
    private TextView setGoalBtn;
    private View cancelBtn;

    public NoGoalTipDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.onClickListener = onClickListener;
        // The window and views are set up in the constructor, so callers only need to call show().
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.Animations_Dialog;
        View mView = LayoutInflater.from(context).inflate(R.layout.no_goal_tip_dialog, null);
        initView(mView);
        super.setContentView(mView);
    }

    private void initView(View mView) {
        setGoalBtn = (TextView) mView.findViewById(R.id.setGoalBtn);
        setGoalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 2 under the extra key comeFrom. The cancel path neither starts an
                // activity nor sets any extra.
                Intent intent = new Intent(context, NewRegSetMonthGoalActivity_.class);
                intent.putExtra("comeFrom", 2);
                context.startActivity(intent);
                NoGoalTipDialog.this.dismiss();
            }
        });

        cancelBtn = mView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoGoalTipDialog.this.dismiss();
                // The flag is written only on cancel, not when the user goes on to set a goal, so
                // it records that this prompt was turned down.
                PreferencesUtils.saveBoolean(true, "preferences_tag_is_ignore");
            }
        });
    }
}
