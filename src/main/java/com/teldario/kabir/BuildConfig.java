package com.teldario.kabir;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
