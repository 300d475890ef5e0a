/*
 * Wraps the NIM TeamService join and quit requests and turns each asynchronous result into one
 * call on the registered INIMTeamListener. The listener field is read when a callback fires, not
 * when the request starts, so setting or clearing it in between changes who hears the result.
 * Success is reported as 200, SDK failure codes pass through unchanged, and exceptions are
 * reported as 1000, each paired with a team id.
 */
package cn.j.yoyo.nim;

import android.text.TextUtils;

import cn.j.yoyo.nim.inter.INIMTeamListener;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class NIMTeamImpl {
    /**
     * May be null; every callback checks it first, so a result that arrives with no listener set
     * is dropped.
     */
    private INIMTeamListener mTeamListener;

    public void setTeamListener(INIMTeamListener listener) {
        this.mTeamListener = listener;
    }

    public void Release() {

    }

    /**
     * Success reports 200 with the joined team id, or an empty id if no team comes back. Failures
     * and exceptions report the team id passed in.
     */
    public void applyJoinTeam(final String teamId, String msg) {
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, msg).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                if (mTeamListener != null) {
                    String joinedTeamId = team != null ? team.getId() : "";
                    mTeamListener.onApplyJoinTeamResult(200, joinedTeamId);
                }
            }

            @Override
            public void onFailed(int code) {
                // Codes 808, 809 and 806 take their own branches but report exactly as the final
                // branch does: the raw code with the requested team id.
                if (code == 808) {
                    if (mTeamListener != null) mTeamListener.onApplyJoinTeamResult(808, teamId);
                } else if (code == 809) {
                    if (mTeamListener != null) mTeamListener.onApplyJoinTeamResult(809, teamId);
                } else if (code == 806) {
                    if (mTeamListener != null) mTeamListener.onApplyJoinTeamResult(806, teamId);
                } else {
                    if (mTeamListener != null) mTeamListener.onApplyJoinTeamResult(code, teamId);
                }
            }

            @Override
            public void onException(Throwable throwable) {

                // An exception carries no SDK code, so 1000 is what marks it for the listener.
                if (mTeamListener != null) mTeamListener.onApplyJoinTeamResult(1000, teamId);
            }
        });
    }

    public void quitTeam(final String teamId) {
        // A null or empty team id returns without a request, so no listener callback fires.
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (mTeamListener != null) mTeamListener.onQuitTeamResult(200, teamId);
            }

            @Override
            public void onFailed(int code) {
                if (mTeamListener != null) mTeamListener.onQuitTeamResult(code, teamId);
            }

            @Override
            public void onException(Throwable throwable) {
                if (mTeamListener != null)
                    mTeamListener.onQuitTeamResult(1000, teamId);
            }
        });
    }
}
