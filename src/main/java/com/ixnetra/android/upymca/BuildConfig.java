package com.ixnetra.android.upymca;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
