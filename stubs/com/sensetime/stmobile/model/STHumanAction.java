// Stand-in for the SenseTime face SDK (com.sensetime.stmobile, native, not served).
// One detection result: the image looked at and the faces found in it.
package com.sensetime.stmobile.model;

public class STHumanAction {
    public STImage image;
    public STMobile106[] faces;
    /** Face action flags of the first face (e.g. 4 mouth open, 32 brow jump). */
    public long faceAction;
}
