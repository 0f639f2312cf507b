package com.elsavia.tagent;

/** The agent's settings, handed to it once by onConfigLoaded. */
public class TagentConfig {
    public static class StorageConfig {
        /** Saved files kept at most; a full folder refuses the next save. */
        public int maxFiles = 50;
    }

    public static class UploadConfig {
        /** Where uploads go; empty: the server's tagent route (HY_Constants.URL_TAGENT_UPLOAD). */
        public String url;
    }

    public StorageConfig storageConfig = new StorageConfig();
    public UploadConfig uploadConfig = new UploadConfig();
    public String appKey;
    public String appVersion;
    public String channel;
    public String subChannel;
    public String userId;
    /** Cached events that make a flush. */
    public int flushLevel = 20;
    public long timeInterval;

    @Override
    public String toString() {
        return "TagentConfig{appKey=" + appKey + ", appVersion=" + appVersion + ", channel=" + channel + ", subChannel=" + subChannel
                + ", userId=" + userId + ", flushLevel=" + flushLevel + ", timeInterval=" + timeInterval + ", maxFiles=" + storageConfig.maxFiles
                + ", url=" + uploadConfig.url + "}";
    }
}
