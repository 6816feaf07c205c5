package com.meltano.mhanhua;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
