/*
 * Permission name constants under the app's package, read as Manifest.permission.
 */
package com.lp.yjqz.tw;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.lp.yjqz.tw.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.lp.yjqz.tw.permission.JPUSH_MESSAGE";
    }
}
