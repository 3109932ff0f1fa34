/*
 * Describes one group member for API responses, with gender stored as text and friend, manager and
 * creator flags. The longer constructor delegates to the shorter one and then sets the phone
 * number and the three flags.
 */
package com.seltavel.core.apiresponsecommands;

import com.seltavel.core.Gender;

public class GroupMemberCommand {
    private String name;
    private String gender;
    private String location;
    /**
     * Boxed so it can be null when the shorter constructor receives null; the longer constructor
     * always stores a value.
     */
    private Double weight;
    private String image;
    private String userUUID;
    private String phoneNumber;
    private boolean friend;
    private boolean manager;
    private boolean creator;

    public GroupMemberCommand() {
    }

    public GroupMemberCommand(String name, Gender gender, Double weight, String location, String image, String guid) {
        super();
        this.name = name;
        // A null gender stays null instead of failing on toString; otherwise the stored text is
        // whatever Gender.toString returns.
        this.gender = gender == null ? null : gender.toString();
        this.location = location;
        this.weight = weight;
        this.image = image;
        this.userUUID = guid;
    }

    /**
     * Here weight is a primitive, boxed with Double.valueOf before delegation, so on this path it
     * is never null.
     */
    public GroupMemberCommand(String name, Gender gender, double weight, String location, String image, String guid, String phoneNumber, boolean friend, boolean manager, boolean creator) {
        this(name,gender,Double.valueOf(weight),location,image,guid);
        this.phoneNumber = phoneNumber;
        this.friend = friend;
        this.manager = manager;
        this.creator = creator;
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

    /**
     * friend is the only flag with a setter; manager and creator are fixed by the longer
     * constructor and stay false when the shorter one is used.
     */
    public void setFriend(boolean isFriend) {
        this.friend = isFriend;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isCreator() {
        return creator;
    }
}
