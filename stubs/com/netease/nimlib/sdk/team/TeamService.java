// Stand-in for the NetEase IM SDK's TeamService: joining and leaving a team.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamService {
    /** 808 when the team's owner must approve (the owner gets a system message), 809 when already a member. */
    InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);

    InvocationFuture<Void> quitTeam(String teamId);
}
