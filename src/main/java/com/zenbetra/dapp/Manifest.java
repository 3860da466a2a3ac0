/*
 * Holds permission names as string constants: one push-receive permission scoped to the app
 * package, and two platform storage permissions.
 */
package com.zenbetra.dapp;

public final class Manifest {
    public static final class Permission {
        public static final String MIPUSH_RECEIVE = "com.zenbetra.dapp.permission.MIPUSH_RECEIVE";
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String WRITE_MEDIA_STORAGE = "android.permission.WRITE_MEDIA_STORAGE";
    }
}
