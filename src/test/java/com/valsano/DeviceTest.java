/*
 * Base for Robolectric tests: before each test it registers a DeviceService for the application's
 * bind intents. Subclasses call level before building a manager, then call run so queued
 * main-looper work can finish.
 */
package com.valsano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.valsano.device.DeviceService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Binds the device's stand-in for each test, as the device would serve it. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected DeviceService device;

    @Before
    public void bindDevice() {
        device = DeviceService.bind(app);
    }

    /** Sets the Android level that the next manager reads. */
    protected static void level(int sdk) {
        // Rewrites the static field by reflection, so it must be called before the manager reads
        // the level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Delivers connections and broadcasts, and runs IntfHandler's delayed requests. */
    protected static void run() {
        // Advances the paused main looper's clock by 30 ms and runs every task due by then;
        // anything delayed longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
    }
}
