/*
 * Returns a list of RankingCommand entries under ApiCode.SUCCESS and a fixed message. The caller's
 * list reference is stored as is, so it is null if the caller passes null.
 */
package com.seltavel.core.apiresponses;

import com.seltavel.core.ApiCode;
import com.seltavel.core.apiresponsecommands.RankingCommand;

import java.util.List;

public class ChallengeRankingResponse extends BaseResponse {

    private List<RankingCommand> rankingCommands;

    public ChallengeRankingResponse(List<RankingCommand> rankingCommands) {
        super(ApiCode.SUCCESS, "圈子排行读取成功");
        this.rankingCommands = rankingCommands;
    }

    public List<RankingCommand> getRankingCommands() {
        return rankingCommands;
    }
}
