// Small stand-in for the TakePhoto library (com.jph.takephoto), written from the app's callers only, not from the vendor's code.
package com.jph.takephoto.model;

/**
 * Crop to the ratio aspectX:aspectY. The crop is done in code, never by an outside crop app, so
 * setWithOwnCrop changes nothing.
 */
public class CropOptions {
    private int aspectX;
    private int aspectY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
