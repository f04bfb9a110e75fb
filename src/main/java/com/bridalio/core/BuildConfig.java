package com.bridalio.core;

public class BuildConfig {
    public static boolean DEBUG;
}
