// Small stand-in for the TakePhoto library (com.jph.takephoto), written from the app's callers only, not from the vendor's code.
package com.jph.takephoto.compress;

/**
 * maxSize: largest file size in bytes; maxPixel: longest side in pixels.
 */
public class CompressConfig {
    private int maxSize;
    private int maxPixel;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        /**
         * The camera's raw file is always kept (the app asks for that), so this changes nothing.
         */
        public Builder enableReserveRaw(boolean enableReserveRaw) {
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
