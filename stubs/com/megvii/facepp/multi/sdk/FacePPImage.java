// Stand-in for the Face++ face SDK (com.megvii.facepp, native, not served).
// An image handed to the detectors: its bytes, size, pixel mode and rotation.
package com.megvii.facepp.multi.sdk;

public class FacePPImage {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int mode;
    private final int rotation;

    private FacePPImage(Builder b) {
        data = b.data;
        width = b.width;
        height = b.height;
        mode = b.mode;
        rotation = b.rotation;
    }

    public byte[] getData() {
        return data;
    }

    public static class Builder {
        private byte[] data;
        private int width;
        private int height;
        private int mode;
        private int rotation;

        public Builder setData(byte[] data) { this.data = data; return this; }
        public Builder setWidth(int width) { this.width = width; return this; }
        public Builder setHeight(int height) { this.height = height; return this; }
        public Builder setMode(int mode) { this.mode = mode; return this; }
        public Builder setRotation(int rotation) { this.rotation = rotation; return this; }

        public FacePPImage build() {
            return new FacePPImage(this);
        }
    }
}
