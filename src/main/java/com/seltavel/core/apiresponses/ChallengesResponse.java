/*
 * Returns two ChallengeCommand lists together, always with ApiCode.SUCCESS and a fixed message.
 * Both list references are held exactly as passed in.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;
import com.seltavel.core.apiresponsecommands.ChallengeCommand;

import java.util.List;

public class ChallengesResponse extends BaseResponse {

    private List<ChallengeCommand> challengeCommands;
    /**
     * Kept separate from challengeCommands. The class does not check whether an entry appears in
     * both lists.
     */
    private List<ChallengeCommand> myChallenges;

    public ChallengesResponse(List<ChallengeCommand> challengeCommands, List<ChallengeCommand> myChallenges) {
        super(ApiCode.SUCCESS, "挑战读取成功");
        this.challengeCommands = challengeCommands;
        this.myChallenges = myChallenges;
    }

    public List<ChallengeCommand> getChallengeCommands() {
        return challengeCommands;
    }

    public List<ChallengeCommand> getMyChallenges() {
        return myChallenges;
    }
}
