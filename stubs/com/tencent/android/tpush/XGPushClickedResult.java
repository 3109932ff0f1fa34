// Stand-in for Tencent XG push's XGPushClickedResult (a clicked notification), which no registry
// serves.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String activityName;
    private final long actionType;
    private final String customContent;

    public XGPushClickedResult(String activityName, long actionType, String customContent) {
        this.activityName = activityName;
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public String getActivityName() {
        return activityName;
    }

    /** 0 when the notification was clicked. */
    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
