/*
 * Classifies run distances as half or full marathons within small inclusive windows, and estimates
 * step length from the current user's gender and height.
 */
package com.telmetia.seltavel.util;

import com.telmetia.seltavel.manager.UserManager;

public class RunUtil {
    public static boolean isHalfMarathon(double distance) {
        return (distance >= 21.09) && (distance <= 21.2);
    }

    public static boolean isMarathon(double distance) {
        return (distance >= 42.19) && (distance <= 42.29);
    }

    public static double getStepLength() {
        double coefficient;
        if (UserManager.getInstance().getUser().getGender().equals("MALE")) {
            coefficient = 0.60;
        } else if (UserManager.getInstance().getUser().getGender()
                .equals("FEMALE")) {
            coefficient = 0.55;
        } else {
            coefficient = 0.575;
        }
        // The coefficient is 0.60 for MALE, 0.55 for FEMALE and 0.575 otherwise. For example, a
        // male height of 170 gives 0.60 × 170 / 100 = 1.02, which is narrowed to float before it
        // is returned.
        return (float) (coefficient * UserManager.getInstance().getUser()
                .getHeight() / 100.0);
    }
}
