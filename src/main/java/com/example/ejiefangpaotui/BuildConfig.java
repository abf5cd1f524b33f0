package com.example.ejiefangpaotui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
