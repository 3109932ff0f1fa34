/*
 * Carries a user's profile and running totals: name, body data, location, image, run count,
 * distance, speeds, calories, time, UUID and telephone number. There are three shared preset
 * instances for common outcomes, a constructor that takes only a code and message, and one that
 * takes only a name and image.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;

public class UserResponses extends BaseResponse {

    //  默认返回
    public static UserResponses DATASUCCESS = new UserResponses(ApiCode.SUCCESS, "数据获取成功");
    /**
     * Each constant is a single shared instance, so a setter called on one is seen by every later
     * use of that constant.
     */
    public static UserResponses LOGINPASSWORDWRONG = new UserResponses(ApiCode.USERNAMEORPW_VERIFY_FAIL, "电话号码或密码错误");
    public static UserResponses USERNOTFOUND = new UserResponses(ApiCode.DATA_FAIL, "用户没有找到");

    private String name;
    /**
     * A boxed Double, so it can be null, while the other numeric fields default to 0.
     */
    private Double weight;
    private String gender;
    private String location;
    private String imageUrl;
    /**
     * A count held as an int, unlike the other run figures, which are doubles.
     */
    private int runTime;
    private double runMiles;
    private double avgSpeed;
    private double fastedSpeed;
    private String userUUID;
    private double height;
    private double totalCalories;
    private double totalTime;
    private String telephoneNumber;


    /**
     * Sets only name and image; code and message come from BaseResponse's no-argument constructor.
     */
    public UserResponses(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public UserResponses(Integer code, String msg) {
        super(code, msg);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public int getRunTime() {
        return runTime;
    }

    public double getRunMiles() {
        return runMiles;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getFastedSpeed() {
        return fastedSpeed;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public void setRunMiles(double runMiles) {
        this.runMiles = runMiles;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setFastedSpeed(double fastedSpeed) {
        this.fastedSpeed = fastedSpeed;
    }

    @Override
    public String toString() {
        // Covers the fields from name to fastedSpeed only; userUUID, height, totalCalories,
        // totalTime and telephoneNumber are left out of the text.
        return "UserResponses{" +
                "name='" + name + '\'' +
                ", location='" + location + '\'' +
                ", gender='" + gender + '\'' +
                ", weight=" + weight +
                ", imageUrl='" + imageUrl + '\'' +
                ", runTime=" + runTime +
                ", runMiles=" + runMiles +
                ", avgSpeed=" + avgSpeed +
                ", fastedSpeed=" + fastedSpeed +
                '}';
    }

    /**
     * Holds null unless setUserUUID is called, since neither constructor sets it.
     */
    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getHeight() {
        return height;
    }

    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    /**
     * totalTime is a double, while runTime is an int.
     */
    public double getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(double totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Holds null unless set; neither constructor fills it.
     */
    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

}
