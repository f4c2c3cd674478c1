package com.misatix.horoscop;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
