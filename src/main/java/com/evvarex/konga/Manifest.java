/*
 * Permission name strings: the app's own C2D_MESSAGE permission and the platform INTERNET and
 * ACCESS_NETWORK_STATE permissions.
 */
package com.evvarex.konga;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.evvarex.konga.permission.C2D_MESSAGE";
        public static final String INTERNET = "android.permission.INTERNET";
        public static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    }
}
