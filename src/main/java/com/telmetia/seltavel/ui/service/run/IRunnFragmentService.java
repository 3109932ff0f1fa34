/*
 * Callbacks RunFragmentService uses to push goal info, total percent and per-day maximum to its
 * view.
 */
package com.telmetia.seltavel.ui.service.run;

import com.telmetia.seltavel.bean.querybean.run.GoalCompleteEntry;

public interface IRunnFragmentService {

    void updateGoalInfo(GoalCompleteEntry goalCompleteEntry);
    void updateGpsDate(boolean isHasGpsDate);
    void updateTotalProgress(int progress);
    void updateDayProgress(GoalCompleteEntry goalCompleteEntry,float maxValue);
}
