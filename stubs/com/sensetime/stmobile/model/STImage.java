// Stand-in for the SenseTime face SDK (com.sensetime.stmobile, native, not served).
package com.sensetime.stmobile.model;

public class STImage {
    public byte[] imageData;
    public int width;
    public int height;

    public STImage(byte[] imageData, int width, int height) {
        this.imageData = imageData;
        this.width = width;
        this.height = height;
    }
}
