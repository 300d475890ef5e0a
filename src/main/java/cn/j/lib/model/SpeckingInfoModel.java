/*
 * Public fields with no accessors, so Gson writes them under exactly these names.
 */
package cn.j.lib.model;

import java.util.List;

/**
 * Who is speaking in the voice channel, sent to Unity (UI_PartySceneUI.UpdateSpeckingUser) as JSON;
 * the field names are what Unity reads.
 */
public class SpeckingInfoModel {

    public boolean isLocal;

    public boolean selfIsSpeaking;

    public List<Integer> remoteUidList;

}
