/*
 * Declares three callbacks, one of them matching IRunnFragmentService's GPS-data flag.
 */
package com.telmetia.seltavel.ui.service.run;

public interface IRunningService {
    void saveComplete();

    void upDis();

    void updateGpsDate(boolean isHasGpsDate);
}
