package com.belrimex.szcity.main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
