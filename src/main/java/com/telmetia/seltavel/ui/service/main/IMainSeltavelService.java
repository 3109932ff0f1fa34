package com.telmetia.seltavel.ui.service.main;

/**
 * Callbacks from MainSeltavelService to its screen.
 */
public interface IMainSeltavelService {
    /**
     * Receives the current GPS provider state after each location settings change.
     */
    void updateGpsDate(boolean isGpsOpen);
    /**
     * isExisted is the stored flag for whether this month's goal is already set.
     */
    void showSetGoalDialog(boolean isExisted);
}
