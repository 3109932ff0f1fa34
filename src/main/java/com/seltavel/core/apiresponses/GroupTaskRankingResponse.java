/*
 * Wraps a list of ranking entries for group tasks together with the code and message that
 * BaseResponse holds. Entries are appended with add, or the whole list is replaced with
 * setGroupTaskRankings.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.apiresponsecommands.RankingCommand;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskRankingResponse extends BaseResponse {

    /**
     * Starts as an empty list, so add works right after construction.
     */
    private List<RankingCommand> groupTaskRankings = new ArrayList<RankingCommand>();

    public GroupTaskRankingResponse(Integer code, String msg) {
        super(code, msg);
    }

    public void setGroupTaskRankings(List<RankingCommand> groupTaskRankings) {
        this.groupTaskRankings = groupTaskRankings;
    }

    public List<RankingCommand> getGroupTaskRankings() {
        return groupTaskRankings;
    }

    /**
     * Appends to whichever list is current, including one passed in through the setter.
     */
    public void add(RankingCommand rankingCommand) {
        this.groupTaskRankings.add(rankingCommand);
    }
}
