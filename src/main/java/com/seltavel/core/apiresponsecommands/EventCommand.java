/*
 * Carries one event's details for an API response. The full constructor supplies the text, image,
 * event and registration windows, participant count, distance, location and allowed participant
 * types. The linked group, the participanted flag, days to start and the reward data are not
 * constructor arguments and are filled through setters afterwards. With the no-argument
 * constructor every field except rewardCommand starts null, zero or false.
 */
package com.seltavel.core.apiresponsecommands;

import java.util.List;

public class EventCommand {

    private String uuid;
    private String name;
    private String description;
    private String intro;

    private String imageUrl;

    private String startAt;
    private String finishAt;

    private String registerStart;
    private String registerFinish;

    private int participants;

    private GroupCommand groupCommand;

    private double distance;
    private boolean participanted;
    private String location;
    /**
     * Only setDaysToStart assigns this; both constructors leave it at 0.
     */
    private int daysToStart;
    /**
     * Initialised at declaration, which runs before either constructor body, so getRewardCommand
     * returns a non-null object unless setRewardCommand is given null.
     */
    private RewardCommand rewardCommand = new RewardCommand();
    /**
     * Nothing here ties this flag to the contents of rewardCommand, so the two are set separately.
     */
    private boolean hasReward;
    /**
     * The caller's list is stored as given, not copied, so later changes to that list show through
     * getParticipantTypes.
     */
    private List<String> participantTypes;

    public EventCommand() {
    }

    /**
     * Leaves groupCommand, participanted, daysToStart and hasReward at null, false and 0 for
     * setters to fill.
     */
    public EventCommand(
            String uuid,
            String name,
            String description,
            String intro,
            String imageUrl,
            String startAt,
            String finishAt,
            String registerStart,
            String registerFinish,
            int participants,
            double distance,
            String location,
            List<String> participantTypes) {
        super();
        this.uuid = uuid;
        this.name = name;
        this.description = description;
        this.intro = intro;
        this.imageUrl = imageUrl;
        this.startAt = startAt;
        this.finishAt = finishAt;
        this.registerStart = registerStart;
        this.registerFinish = registerFinish;
        this.participants = participants;
        this.distance = distance;
        this.location = location;
        this.participantTypes = participantTypes;
    }

    public String getRegisterStart() {
        return registerStart;
    }

    public String getRegisterFinish() {
        return registerFinish;
    }

    public String getUuid() {
        return uuid;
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

    public String getStartAt() {
        return startAt;
    }

    public String getFinishAt() {
        return finishAt;
    }

    public int getParticipants() {
        return participants;
    }

    public GroupCommand getGroupCommand() {
        return groupCommand;
    }

    public void setGroupCommand(GroupCommand groupCommand) {
        this.groupCommand = groupCommand;
    }

    public double getDistance() {
        return distance;
    }

    public boolean isParticipanted() {
        return participanted;
    }

    public void setParticipanted(boolean participanted) {
        this.participanted = participanted;
    }

    public String getLocation() {
        return location;
    }

    public int getDaysToStart() {
        return daysToStart;
    }

    public void setDaysToStart(int daysToStart) {
        this.daysToStart = daysToStart;
    }

    public RewardCommand getRewardCommand() {
        return rewardCommand;
    }

    public void setRewardCommand(RewardCommand rewardCommand) {
        this.rewardCommand = rewardCommand;
    }

    public boolean isHasReward() {
        return hasReward;
    }

    public void setHasReward(boolean hasReward) {
        this.hasReward = hasReward;
    }

    public List<String> getParticipantTypes() {
        return participantTypes;
    }
}
