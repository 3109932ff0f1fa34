/*
 * Describes a user for API responses: name, gender, location, weight, image, a user UUID, a phone
 * number and two friendship flags. Three constructors fill progressively smaller subsets and leave
 * the rest null or false. Only the two flags can be changed after construction.
 */
package com.seltavel.core.apiresponsecommands;

public class UserCommand {

    private String name;
    private String gender;
    private String location;
    /**
     * Boxed so that it can be null, which it is after the three-argument or no-argument
     * constructor.
     */
    private Double weight;
    private String image;
    private String userUUID;
    private boolean friend;
    private String phoneNumber;
    private boolean hasRequestToBecomeFriend;

    /**
     * Stores guid as userUUID. The phoneNumber field stays null and both flags stay false.
     */
    public UserCommand(String name, String gender, Double weight, String location, String image, String guid) {
        this.name = name;
        this.gender = gender;
        this.location = location;
        this.weight = weight;
        this.image = image;
        this.userUUID = guid;
    }

    /**
     * Takes a primitive weight, so the value passed on is boxed and is never null on this path. It
     * then adds the phone number and the friend flag.
     */
    public UserCommand(String name, String gender, double weight, String location, String image, String guid, String phoneNumber, boolean friend) {
        this(name, gender, weight, location, image, guid);
        this.phoneNumber = phoneNumber;
        this.friend = friend;
    }

    public UserCommand() {
    }

    /**
     * Minimal form with only name, image and UUID. Gender, location, weight and phone number stay
     * null, and both flags stay false.
     */
    public UserCommand(String name, String image, String guid) {
        this.name = name;
        this.image = image;
        this.userUUID = guid;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getLocation() {
        return location;
    }

    public Double getWeight() {
        return weight;
    }

    public String getImage() {
        return image;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isHasRequestToBecomeFriend() {
        return hasRequestToBecomeFriend;
    }

    public void setHasRequestToBecomeFriend(boolean hasRequestToBecomeFriend) {
        this.hasRequestToBecomeFriend = hasRequestToBecomeFriend;
    }
}
