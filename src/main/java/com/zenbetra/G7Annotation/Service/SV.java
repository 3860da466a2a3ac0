/*
 * Resolves a service from a string id to an explicit Intent and starts it. The lookup loads each
 * service class listed in the package's manifest and returns the first whose @ServiceRegister id
 * equals the requested one. An unknown id throws IllegalArgumentException instead of returning
 * null.
 */
package com.zenbetra.G7Annotation.Service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/** Starts the manifest's services by their @ServiceRegister id. */
public class SV {

    public static void startService(Context context, String id) {
        context.startService(getIntentFromId(context, id));
    }

    /**
     * Same lookup, with one boolean extra added for the service to read.
     */
    public static Intent getIntentFromId(Context context, String id, String extraKey, boolean extraValue) {
        return getIntentFromId(context, id).putExtra(extraKey, extraValue);
    }

    private static Intent getIntentFromId(Context context, String id) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (int i = 0; services != null && i < services.length; i++) {
                Class<?> cls = Class.forName(services[i].name);
                ServiceRegister register = cls.getAnnotation(ServiceRegister.class);
                // A null id matches nothing and ends in the exception below.
                if (register != null && register.id().equals(id)) {
                    return new Intent(context, cls);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no service registered as " + id);
    }
}
