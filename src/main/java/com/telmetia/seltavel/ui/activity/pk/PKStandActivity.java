/*
 * Shows the two sides of a PK, inviter on the left and invitee on the right, from a PKListEntry
 * passed as a serializable intent extra, and lets the user take a side. Tapping a side's icon
 * sends a stand request for that group through PKQManager. On success it posts an EventPKStand
 * with the chosen group ID and closes. On failure it shows a toast and stays open.
 */
package com.telmetia.seltavel.ui.activity.pk;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmetia.seltavel.R;
import com.telmetia.seltavel.bean.querybean.pk.PKListEntry;
import com.telmetia.seltavel.net.SeltaVelJsonRequest;
import com.telmetia.seltavel.querymanager.PKQManager;
import com.telmetia.seltavel.ui.event.EventPKStand;
import com.telmetia.seltavel.util.BitMapUtils;
import com.telmetia.seltavel.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_pk_stand)
public class PKStandActivity extends FragmentActivity {
    private PKListEntry pkListEntry;
    @ViewById(R.id.iconL)
    ImageView iconL;
    @ViewById(R.id.distanceL)
    TextView distanceL;
    @ViewById(R.id.nameL)
    TextView nameL;
    @ViewById(R.id.iconR)
    ImageView iconR;
    @ViewById(R.id.distanceR)
    TextView distanceR;
    @ViewById(R.id.nameR)
    TextView nameR;

    @AfterViews
    protected void init() {
        // Filled only from the intent; initData skips all view binding when the extra is absent.
        pkListEntry = (PKListEntry) getIntent().getSerializableExtra("pkListEntry");
        initData();
    }

    private void initData() {
        if (pkListEntry != null) {
            ImageLoader.getInstance().displayImage(pkListEntry.getInviterRunGroup().getAvatar(), iconL, BitMapUtils.getOptionsCircle());
            ImageLoader.getInstance().displayImage(pkListEntry.getInviteeRunGroup().getAvatar(), iconR, BitMapUtils.getOptionsCircle());
            nameL.setText(pkListEntry.getInviterRunGroup().getName());
            nameR.setText(pkListEntry.getInviteeRunGroup().getName());
            // The completed distance is placed on a second line under the label, followed directly
            // by km.
            distanceL.setText("已完成\n" + pkListEntry.getInviterRunGroup().getDistance() + "km");
            distanceR.setText("已完成\n" + pkListEntry.getInviteeRunGroup().getDistance() + "km");
        }
    }

    @Click({R.id.cancel, R.id.iconL, R.id.iconR})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.iconL:
                // The left icon stands with the inviter group and the right icon with the invitee
                // group; both pass the same PK ID.
                stand(pkListEntry.getInviterRunGroup().getId(), pkListEntry.getId());
                break;
            case R.id.iconR:
                stand(pkListEntry.getInviteeRunGroup().getId(), pkListEntry.getId());
                break;
            default:
                break;
        }
    }

    /**
     * groupID is final because the success callback captures it for the posted event. The group ID
     * goes into the body map under runGroupId, while the PK ID is passed to postPKStand as a
     * separate argument.
     */
    private void stand(final String groupID, String pkID) {
        Map<String, String> param = new HashMap<>();
        param.put("runGroupId", groupID);
        PKQManager.getInstance().postPKStand(getSupportFragmentManager(), new SeltaVelJsonRequest.SuccessListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                EventBus.getDefault().post(new EventPKStand(true, groupID));
                finish();
            }
        }, new SeltaVelJsonRequest.FailListener() {
            @Override
            public void onFail(int code, JSONObject response) {
                ToastUtils.showToast("站队失败", Toast.LENGTH_SHORT);
            }
        }, pkID, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
