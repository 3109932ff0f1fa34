/*
 * Returns a ranking list plus a separate currentUserRanking entry under a caller-given code and
 * message. The list can be filled with add or replaced with setRankingCommands.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.RankingCommand;

import java.util.ArrayList;
import java.util.List;

public class GroupRankingResponse extends BaseResponse {

    private List<RankingCommand> rankingCommands = new ArrayList<>();
    /**
     * Stays null until setCurrentUserRanking is called. It is held apart from the list, so the
     * same entry may also appear in rankingCommands.
     */
    private RankingCommand currentUserRanking;


    public GroupRankingResponse(Integer code, String message) {
        super(code, message);
    }

    public void setRankingCommands(List<RankingCommand> rankingCommands) {
        this.rankingCommands = rankingCommands;
    }

    public void setCurrentUserRanking(RankingCommand currentUserRanking) {
        this.currentUserRanking = currentUserRanking;
    }

    public List<RankingCommand> getRankingCommands() {
        return rankingCommands;
    }

    public RankingCommand getCurrentUserRanking() {
        return currentUserRanking;
    }

    /**
     * Appends to the current list, which setRankingCommands may have replaced.
     */
    public void add(RankingCommand rankingCommand) {
        this.rankingCommands.add(rankingCommand);
    }
}
