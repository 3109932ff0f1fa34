/*
 * Shows a borderless dialog where the user types a running mileage and submits it for the given
 * user id through UserQManager. A TextWatcher keeps the field mileage in step with the EditText,
 * and the submit click handler reads only that field, so the typed value reaches the request
 * through this shared state. Values above 10000 are rejected locally and the field is cleared.
 * Otherwise the request is sent, the dialog closes, and on success the ProfileFragment handler
 * receives the empty message GETUSERINFO (5).
 */
package com.telmetia.seltavel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmetia.seltavel.R;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.UserQManager;
import com.telmetia.seltavel.ui.fragment.main.ProfileFragment;

import org.json.JSONObject;

public class ModifyRunMileageDialogFragment extends Dialog {

    private Context context;
    private TextView modify_run_mileage_button;
    private EditText modify_run_mileage_edittext;
    private ImageView modify_run_mileage_back;
    /**
     * Starts at 0, so pressing submit before typing anything sends a mileage of 0.
     */
    private int mileage;
    private String userId;
    private ProfileFragment.MyHandler myHandler;
    /**
     * Sent as an empty message on myHandler only after the server reports success; a failure
     * produces just a toast.
     */
    private static final int GETUSERINFO = 5;
    public ModifyRunMileageDialogFragment(Context context,String userid,ProfileFragment.MyHandler handler) {
        super(context);
        this.context=context;
        this.userId=userid;
        this.myHandler = handler;
        // The window and views are built inside the constructor, so the dialog is ready to show()
        // as soon as it is created.
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {
        // Must run before setContentView below, because Android refuses window features requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default dialog frame with a transparent one, so only the inflated layout is
        // drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.Animations_Dialog;
        // Inflated with a null parent, so layout params on the XML root are not applied; the
        // dialog window becomes its parent in setContentView.
        View mView = LayoutInflater.from(context).inflate(
                R.layout.dialog_modifyrunmileage, null);
        initView(mView);
        super.setContentView(mView);
    }

    private void initView(View mView){
        modify_run_mileage_button = (TextView) mView.findViewById(R.id.modify_run_mileage_button);
        modify_run_mileage_edittext = (EditText) mView.findViewById(R.id.modify_run_mileage_edittext);
        modify_run_mileage_back = (ImageView) mView.findViewById(R.id.modify_run_mileage_back);

        modify_run_mileage_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input resets mileage to 0 and switches to the smaller hint styling; any
                // text is parsed as an int, and a value too long for int is held as the largest
                // int so the click handler rejects it as over the limit.
                if(TextUtils.isEmpty(modify_run_mileage_edittext.getText())){
                    modify_run_mileage_edittext.setGravity(Gravity.CENTER_VERTICAL);
                    modify_run_mileage_edittext.setTextSize(12);
                    mileage =0;
                }else{
                    modify_run_mileage_edittext.setGravity(Gravity.CENTER);
                    modify_run_mileage_edittext.setTextSize(18);
                    try {
                        mileage =Integer.valueOf(modify_run_mileage_edittext.getText().toString());
                    } catch (NumberFormatException e) {
                        mileage =Integer.MAX_VALUE;
                    }
                }
            }
        });


        modify_run_mileage_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boundary example: 10000 is accepted and sent, while 10001 shows a toast and
                // clears the field. Clearing fires afterTextChanged, which resets mileage to 0.
                if(mileage>10000){
                    Toast.makeText(context,"跑量超标",Toast.LENGTH_SHORT).show();
                    modify_run_mileage_edittext.setText("");
                }else{
                    // dismiss() is called right after the request is handed to UserQManager, not
                    // from the listeners, so the dialog closes whether the submit later succeeds
                    // or fails. The listeners touch only context and myHandler.
                    UserQManager.getInstance().setModifyRunMileage(null,
                            new SeltaVelJsonRequest.SuccessListener() {

                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    Toast.makeText(context, "录入成功", Toast.LENGTH_SHORT).show();
                                    myHandler.sendEmptyMessage(GETUSERINFO);
                                }

                            }, new SeltaVelJsonRequest.FailListener() {

                                @Override
                                public void onFail(int responseCode, JSONObject jsonObject) {
                                    Toast.makeText(context, "录入失败", Toast.LENGTH_SHORT).show();
                                }

                            },userId,mileage);
                    dismiss();
                }

            }
        });

        modify_run_mileage_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the dialog without sending anything.
                dismiss();
            }
        });
    }
}
