/*
 * On any broadcast it receives, checks whether the latest stored track is unfinished. It also
 * checks whether a running screen is marked running with its screen off while the service it pairs
 * with has stopped. If so, it starts the entry activity in a new task. RunningActivity pairs with
 * the daemon service and RunningMachineActivity with the step service, and either match is enough.
 * Exceptions in the check are caught and dropped.
 */
package com.telmetia.seltavel.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.telmetia.seltavel.db.Track;
import com.telmetia.seltavel.db.TrackDb;
import com.telmetia.seltavel.log.LogUtil;
import com.telmetia.seltavel.map.models.RecordStatus;
import com.telmetia.seltavel.ui.activity.WelcomeActivity_;
import com.telmetia.seltavel.ui.activity.run.RunningActivity;
import com.telmetia.seltavel.ui.activity.run.RunningMachineActivity;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.Util;

public class MonitorReceiver extends BroadcastReceiver {
    private static final String ACTION_UC = "com.UCMobile.intent.action.COMMAND";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logged before any check, so broadcasts that lead to nothing still leave a trace.
        LogUtil.writeLog("tjy", "--------action=" + intent.getAction());
    	if(Util.getisOpenLog()){
    	    Log.d("tjy", "----------action="+intent.getAction()+"-----------------push on="+PushManager.getInstance().isPushTurnedOn(context));
    	}
        // The database query, the service checks and the launch all sit in this try; an exception
        // ends the check without a relaunch.
        try{
            // With no database instance there is no track to inspect, so nothing happens.
            if (TrackDb.getInstance()!=null) {
                Track curTrack = TrackDb.getInstance().queryLatestFromDb();
                if (curTrack != null) {
                    // Every status other than finished counts as a recording in progress.
                    if (curTrack.getRecordStatus() != RecordStatus.finished.getValue()) {
                    	if(Util.getisOpenLog()){
                	        Log.d("tjy", "----------curTrack----service="+ SystemUtils.isServiceRunning(context, "com.telmetia.seltavel.daemon.service.SeltavelDaemonService")+"---------step="+ SystemUtils.isServiceRunning(context, "com.telmetia.seltavel.pedometer.StepService")+"----track status="+curTrack.getRecordStatus());
                            LogUtil.writeLog("tjy","----------curTrack----service="+ SystemUtils.isServiceRunning(context, "com.telmetia.seltavel.daemon.service.SeltavelDaemonService")+"---------step="+ SystemUtils.isServiceRunning(context, "com.telmetia.seltavel.pedometer.StepService")+"----track status="+curTrack.getRecordStatus()+"-out----isRunning="+ RunningActivity.isRunning+"-------isScreenOn="+RunningActivity.isScreenOn+" -in----isRunning="+RunningMachineActivity.isRunning+"-------isScreenOn="+RunningMachineActivity.isScreenOn);
                    	}
                        // 记录未结束、屏幕已关闭且相关服务已被杀死时，重新拉起应用
                        if((RunningActivity.isRunning && !RunningActivity.isScreenOn && !SystemUtils.isServiceRunning(context,"com.telmetia.seltavel.daemon.service.SeltavelDaemonService"))
                        		|| (RunningMachineActivity.isRunning && !RunningMachineActivity.isScreenOn &&!SystemUtils.isServiceRunning(context,"com.telmetia.seltavel.pedometer.StepService"))){
                        	// A receiver's context is not an Activity, so the start needs
                        	// FLAG_ACTIVITY_NEW_TASK.
                        	Intent ucIntent = new Intent(context, WelcomeActivity_.class);
                    		ucIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    		context.startActivity(ucIntent);
                        }
                    }
                }
            }
        }catch(Exception e){
        }
    }
}
