package com.study.dian;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
