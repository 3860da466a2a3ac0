package com.zenbetra.dapp.Modules.HealthTools.StepCounter;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zenbetra.MainPage.WelcomeActivity;
import com.zenbetra.dapp.BloodDoctorApp;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.StepCounterManager;
import com.zenbetra.pedometer.SensorListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The phone a step-counter test runs on: its step-counter sensor, the services the app started, a restart of the app's process. */
public final class Phone {

    private Phone() {
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /** The phone has a step counter (add it before a service registers for it). */
    public static void hasStepSensor() {
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    /** The sensor reports its total of steps since the phone was switched on. */
    public static void walkedSinceBoot(int total) {
        Sensor sensor = ((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{total}).setTimestamp(System.nanoTime()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest start of this service by the app. */
    public static Intent startedService(Class<?> service) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).getComponent().getClassName().equals(service.getName())) {
                return started.get(i);
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    /** The app is started from its launcher, and with it the step services: returns the counting service, running. */
    public static ServiceController<SensorListener> startApp() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Robolectric.buildService(PedometerService.class, startedService(PedometerService.class)).create().startCommand(0, 1);
        return Robolectric.buildService(SensorListener.class, startedService(SensorListener.class)).create().startCommand(0, 1);
    }

    /** The app's process starts again: the step counter's memory is gone, its files and preferences stay. */
    public static StepCounterManager restartProcess() {
        clear(StepCounterManager.class, "sInstance");
        return StepCounterManager.sharedInstance(RuntimeEnvironment.getApplication());
    }

    /** The app in a process of its own: no step counter or local broadcasts kept from an earlier test's app. */
    public static class App extends BloodDoctorApp {
        @Override
        public void onCreate() {
            clear(StepCounterManager.class, "sInstance");
            clear(LocalBroadcastManager.class, "mInstance");
            super.onCreate();
        }
    }

    private static void clear(Class<?> holder, String staticField) {
        try {
            Field field = holder.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
