// Stand-in for the QuickSDK channel SDK's channel info.
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    /** This stand-in is no real channel: its channel number is 0. */
    public int getChannelType() {
        return 0;
    }
}
