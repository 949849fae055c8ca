package com.zendafen.ihps;

import config.BuildConfig;

/**
 * Version strings of the positioning engine, read from config.BuildConfig.
 */
public class EngineVersion {
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getCommitDate() {
        return BuildConfig.BUILD_DATE;
    }

    public static String getBuildDate() {
        return BuildConfig.BUILD_DATE;
    }
}
