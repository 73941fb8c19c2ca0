// Part of the NIM SDK stand-in (see README): a team's message notices.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

public class TeamServiceImpl implements TeamService {
    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        return Settings.put("team/" + teamId, notifyType);
    }
}
