/*
 * Profile fields of one user, each with a setter and, apart from location, a getter: number, name,
 * picture, gender, body size, phone number, password, run style and group count. The user UUID
 * comes from BaseRequest.
 */
package com.seltavel.core.apirequests;

/**
 * A user's profile as saved to the server; the app's User extends it with running totals.
 */
public class SaveUserRequest extends BaseRequest {
    private String userNumber;
    private String name;
    private String imageUrl;
    /**
     * "MALE" or "FEMALE".
     */
    private String gender;
    /**
     * Height and weight are primitive doubles, so they read 0 until they are set.
     */
    private double height;
    private double weight;
    /**
     * Has a setter but no getter in this class, so here it is only written into the request.
     */
    private String location;
    private String phonenumber;
    private String password;
    private String runStyle;
    /**
     * Null until the server has told how many groups the user is in.
     */
    private Integer groupCount;

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRunStyle() {
        return runStyle;
    }

    public void setRunStyle(String runStyle) {
        this.runStyle = runStyle;
    }

    public Integer getGroupCount() {
        return groupCount;
    }

    /**
     * Also accepts null, which getGroupCount then returns as the unknown state described on the
     * field.
     */
    public void setGroupCount(Integer groupCount) {
        this.groupCount = groupCount;
    }
}
