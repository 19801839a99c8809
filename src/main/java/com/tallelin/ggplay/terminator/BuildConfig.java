package com.tallelin.ggplay.terminator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
