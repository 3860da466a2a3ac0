package com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.core;

import android.content.Context;

/** The application context for the step counter, set by the application at start. */
public class StepCounterContext {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
