/*
 * Holds a reward's name, description, intro text and image URL for an API response. Values go in
 * only through the four-argument constructor and come back out through getters, since the class
 * has no setters.
 */
package com.seltavel.core.apiresponsecommands;

public class RewardCommand {

    private String name;
    private String description;
    private String intro;
    private String imageUrl;

    public RewardCommand(String name, String description, String intro, String imageUrl) {
        this.name = name;
        this.description = description;
        this.intro = intro;
        this.imageUrl = imageUrl;
    }

    /**
     * Leaves all four fields null, and no method in this class can fill them afterwards.
     */
    public RewardCommand() {
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIntro() {
        return intro;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
