package com.melreno.quote.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
