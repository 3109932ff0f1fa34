/*
 * Receives MiPush callbacks and logs the command result, message content and pass-through flag,
 * gated by Util.getisOpenLog() in most callbacks. When a pass-through message arrives and the
 * com.igexin PushManager reports push as turned on, it checks with SystemUtils whether two
 * services are running: the daemon service and the step service, each named by its fully qualified
 * class. If either is not running, it launches WelcomeActivity_ in a new task. The arriving push
 * message thus becomes a trigger to bring the app back up.
 */
package com.telmetia.seltavel.ui.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.telmetia.seltavel.ui.activity.WelcomeActivity_;
import com.telmetia.seltavel.util.SystemUtils;
import com.telmetia.seltavel.util.Util;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class SeltavelMiPushReceiver extends PushMessageReceiver {
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        if (Util.getisOpenLog()){
            Log.d("tjy", "--onCommandResult-----message=" + message.getCommand() + "-------code=" + message.getResultCode());
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
        if (Util.getisOpenLog()){
            Log.d("tjy", "--onReceiveMessage-----message=" + message.getContent() + "-------code=" + message.getPassThrough());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        // Unlike the other callbacks, this log line is not gated by Util.getisOpenLog(), so it is
        // written on every registration result.
        Log.d("tjy", "--onReceiveRegisterResult-----getCommand=" + message.getCommand());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        if (Util.getisOpenLog()){
            Log.d("tjy", "--onReceivePassThroughMessage-----message=" + message.getContent() + "-------getPassThrough=" + message.getPassThrough());
        }


        // The service check runs only while push is turned on for this context; otherwise the
        // pass-through message is only logged.
        if (PushManager.getInstance().isPushTurnedOn(context)){
            if (Util.getisOpenLog()){
                Log.d("tjy", "----------isPushTurnedOn----service="+SystemUtils.isServiceRunning(context,"com.telmetia.seltavel.daemon.service.SeltavelDaemonService")+
                        "---------step="+SystemUtils.isServiceRunning(context,"com.telmetia.seltavel.pedometer.StepService"));
            }
            //如果服务暂停了，重启服务
            if (!(SystemUtils.isServiceRunning(context,"com.telmetia.seltavel.daemon.service.SeltavelDaemonService")
                    &&SystemUtils.isServiceRunning(context,"com.telmetia.seltavel.pedometer.StepService"))){
                // The condition negates "both running", so a single stopped service is enough to
                // start the activity; with both running nothing is launched.
                Intent intent2=new Intent(context, WelcomeActivity_.class);
                // The Context handed to a receiver is not an Activity, so starting an activity
                // from it needs FLAG_ACTIVITY_NEW_TASK.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//FLAG_ACTIVITY_NEW_TASK 这个flag会使系统查找接收这个intent的task，如果找到了就重定向到这个activity，
                // 如果找不到就启动一个新的task并启动指定的activity，和taskAffinity一起使用
                context.startActivity(intent2);
            }
        }
    }
}
