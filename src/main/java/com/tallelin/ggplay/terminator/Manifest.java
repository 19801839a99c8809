/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.tallelin.ggplay.terminator;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.tallelin.ggplay.terminator.permission.JPUSH_MESSAGE";
    }
}
