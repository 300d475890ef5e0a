/*
 * Callbacks reporting result codes for joining or quitting a team.
 */
package cn.j.yoyo.nim.inter;

public interface INIMTeamListener {
    void onApplyJoinTeamResult(int code, String teamId);
    void onQuitTeamResult(int code, String teamId);
}
