package com.EvbeDor.task_ender;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
