/*
 * Estimates calories from a distance and the current user's weight, read from UserManager on every
 * call, rounding the result to two decimals; it also declares a sport kind enum.
 */
package com.telmetia.seltavel.util;

import com.telmetia.seltavel.manager.UserManager;

import java.math.BigDecimal;

public class CalorieUtils {

    private CalorieUtils(){}

    /**
     * 按体重和距离计算卡路里，体重小于1时按60计算
     */
    public static double getCalorie(double distance){
        double calorie = 0d;
        double weight = UserManager.getInstance().getUser().getWeight();
        if(weight < 1.0d){
            weight = 60.0d;
        }
        if(distance!=0){
            // Example: weight 70 and distance 5 give 70 * 5 * 1.036 = 362.6, kept as 362.6 after
            // half-up rounding; a zero distance skips this and returns 0.
            double cal = weight * distance * 1.036d;
            BigDecimal b = new BigDecimal(cal);
            calorie = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return calorie;
    }

    public static enum ActivityType{
        //单车
        CYCLING,
        //跑步
        RUNNING,
        //步行
        WALKING,
        //无效
        INVALID;
    }


}
