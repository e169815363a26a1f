package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK (com.mob.MobSDK): hands out the application context. Nothing in the app
 * initialises it, so the context is taken from the running process.
 */
public final class MobSDK {

    private MobSDK() {
    }

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
