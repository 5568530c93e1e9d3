// Small stand-in for the TakePhoto library (com.jph.takephoto), written from the app's callers only, not from the vendor's code.
package com.jph.takephoto.compress;

/**
 * maxSize: largest file size in bytes (0 = no limit); maxPixel: longest side in pixels (0 = no limit);
 * reserveRaw: keep the camera's raw file after compressing.
 */
public class CompressConfig {
    private int maxSize;
    private int maxPixel;
    private boolean enableReserveRaw = true;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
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

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
