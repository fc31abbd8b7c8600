/*
 * Checks that ValsanoInterfaceManager forwards each setting to DeviceService with the expected
 * method name and arguments, mostly at level 29. At level 27 it also starts the service by intent,
 * and there the device-info getters return null or -1. The APN test drives the manager's handler
 * directly and reads its results from the toasts the manager shows. It relies on DeviceService's
 * own APN list for the ids.
 */
package com.valsano.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.valsano.DeviceTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValsanoInterfaceManagerTest extends DeviceTest {
    /**
     * The level is set before construction because the manager chooses what to bind by it; run
     * then delivers the connection.
     */
    private ValsanoInterfaceManager connect(int sdk) {
        level(sdk);
        ValsanoInterfaceManager manager = new ValsanoInterfaceManager(app);
        run();
        return manager;
    }

    /**
     * Builds a map with the only key DeviceService reads; createNewApn stores the apn value as the
     * APN's name.
     */
    private static Map<String, String> apn(String name) {
        Map<String, String> apn = new HashMap<>();
        apn.put("apn", name);
        return apn;
    }

    @Test
    public void connectAtOreoBindsAndStartsTheService() {
        ValsanoInterfaceManager manager = connect(27);
        // At level 27 the manager also starts the service, and getNextStartedService returns the
        // first intent that was started.
        assertEquals("com.zpd.sdkintf.Interface", shadowOf(app).getNextStartedService().getAction());
        manager.setLockScreen(true);
        run();
        assertEquals(List.of(true), device.calls.get("setLockScreenState"));
        manager.finalize();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void setSystemTimeReachesTheService() {
        connect(29).setSystemTime(1765782000000L);
        run();
        assertEquals(List.of(1765782000000L), device.calls.get("setSystemTime"));
    }

    @Test
    public void keysReachTheService() {
        ValsanoInterfaceManager manager = connect(29);
        manager.setHomekeyandStatusbarState(false);
        manager.setGobackkeyandStatusbarState(true);
        manager.setTaskkeyandStatusbarState(false);
        run();
        assertEquals(List.of(false), device.calls.get("setHomeKeyState"));
        assertEquals(List.of(true), device.calls.get("setKeyBackState"));
        assertEquals(List.of(false), device.calls.get("setKeyTaskState"));
    }

    @Test
    public void setPropertiesUserSendsTheValueAsDecimalString() {
        connect(29).setPropertiesUser("persist.zpd.volume", 5);
        run();
        assertEquals(List.of("persist.zpd.volume", "5"), device.calls.get("setPropertiesUser"));
    }

    @Test
    public void airplaneModeReachesTheService() {
        // The result is asserted before run, so it is available without waiting for the looper.
        assertTrue(connect(29).setAirPlaneModeState(true));
        run();
        assertEquals(List.of(true), device.calls.get("setAirPlaneModeState"));
    }

    @Test
    public void automaticTimeReachesTheService() {
        assertTrue(connect(29).setTimeAutoState(false));
        run();
        assertEquals(List.of(false), device.calls.get("setTimeAutoState"));
    }

    @Test
    public void lockScreenReachesTheService() {
        connect(29).setLockScreen(false);
        run();
        assertEquals(List.of(false), device.calls.get("setLockScreenState"));
    }

    @Test
    public void screenTimeoutAndBrightnessReachTheService() {
        ValsanoInterfaceManager manager = connect(29);
        manager.setScreenTimeout(60000);
        manager.setScreenBrightness(128);
        run();
        assertEquals(List.of(60000), device.calls.get("setScreenOffTimeOut"));
        assertEquals(List.of(128), device.calls.get("setScreenBrightness"));
    }

    @Test
    public void networkTypeReachesTheService() {
        connect(29).setNetworkType(11);
        run();
        assertEquals(List.of(11), device.calls.get("setNetworktype"));
    }

    @Test
    public void createApnAsDefaultCreatesAndSelectsANewApn() {
        // The expected id is 1 because DeviceService's APN list starts empty, so createNewApn
        // hands out id 1 and setDefaultApn receives it.
        connect(29).createApnAsDefault(apn("cmnet"));
        run();
        assertEquals("set apn:cmnet", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(1), device.calls.get("setDefaultApn"));
    }

    @Test
    public void apnRules() {
        ValsanoInterfaceManager manager = connect(29);
        manager.createApnAsDefault(apn("cmnet"));
        run();
        // Clearing calls makes the next check see only the second request, which must reuse the
        // existing cmnet APN rather than create a new one.
        device.calls.clear();
        manager.createApnAsDefault(apn("cmnet"));
        run();
        assertFalse(device.calls.containsKey("createNewApn"));
        // Both requests show the same toast, two toasts in total.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("set apn:cmnet", ShadowToast.getTextOfLatestToast());

        // The handler is read from the private mHandler field so RESTORE_DEFAULT_APN can be sent
        // to it directly.
        IntfHandler handler = ReflectionHelpers.getField(manager, "mHandler");
        handler.sendEmptyMessage(Type.RESTORE_DEFAULT_APN);
        run();
        assertEquals("Default apn restore.", ShadowToast.getTextOfLatestToast());
        // After the restore, asking for the same APN again shows the set toast once more.
        manager.createApnAsDefault(apn("cmnet"));
        run();
        assertEquals("set apn:cmnet", ShadowToast.getTextOfLatestToast());

        // With the SIM reported absent, the request stops at the toast and nothing at all reaches
        // the service.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        device.calls.clear();
        manager.createApnAsDefault(apn("cmwap"));
        run();
        assertEquals("sim card is not ready !", ShadowToast.getTextOfLatestToast());
        assertTrue(device.calls.isEmpty());
    }

    @Test
    public void ledsReachTheService() {
        ValsanoInterfaceManager manager = connect(29);
        manager.setLedRedOn();
        manager.setLedRedOff();
        manager.setLedGreenOn();
        manager.setLedGreenOff();
        manager.setLedBlueOn();
        manager.setLedBlueOff();
        run();
        // The six method names are built from each colour plus On or Off, so all six must have
        // been recorded.
        for (String led : new String[] {"Red", "Green", "Blue"}) {
            assertTrue(device.calls.containsKey("setLed" + led + "On"));
            assertTrue(device.calls.containsKey("setLed" + led + "Off"));
        }
    }

    @Test
    public void sendBroadcastAsSystemReachesTheService() {
        connect(29).sendBroadcastAsSystem("com.valsano.action.REFRESH");
        run();
        assertEquals(List.of("com.valsano.action.REFRESH"), device.calls.get("sendBroadcastAsSystem"));
    }

    @Test
    public void displayScaleReachesTheService() {
        ValsanoInterfaceManager manager = connect(29);
        manager.setSystemFontSize(1.15f);
        manager.setSystemDensity(320);
        run();
        assertEquals(List.of(1.15f), device.calls.get("setSystemFontSize"));
        assertEquals(List.of(320), device.calls.get("setSystemDensity"));
    }

    @Test
    public void deviceInfoComesFromTheService() {
        ValsanoInterfaceManager manager = connect(29);
        // The getters are asserted without run, so their values come straight back from the call
        // rather than through the looper.
        device.imei = "860000000000001";
        device.meid = "A0000000000001";
        device.batteryHealth = "2";
        assertEquals("860000000000001", manager.getIMEI());
        assertEquals("A0000000000001", manager.getMEID());
        // The string "2" from the service is parsed to the int 2.
        assertEquals(2, manager.getBatteryHealth());
    }

    @Test
    public void batteryHealthIsMinusOneWhenUnreadable() {
        ValsanoInterfaceManager manager = connect(29);
        // A null string (never set) and a non-numeric string both give -1.
        assertEquals(-1, manager.getBatteryHealth());
        device.batteryHealth = "good";
        assertEquals(-1, manager.getBatteryHealth());
    }

    @Test
    public void deviceInfoIsAbsentBelowQ() {
        ValsanoInterfaceManager manager = connect(27);
        device.imei = "860000000000001";
        device.meid = "A0000000000001";
        device.batteryHealth = "2";
        // Below level 29 the getters give null and -1 even though DeviceService holds values.
        assertNull(manager.getIMEI());
        assertNull(manager.getMEID());
        assertEquals(-1, manager.getBatteryHealth());
    }

    @Test
    public void deprecatedScanFeedbackReachesTheService() {
        ValsanoInterfaceManager manager = connect(29);
        manager.setScanVoiceState(true);
        manager.setScanVibratorState(false);
        run();
        // The manager's beep setting is recorded under setScanBeepState, the same method
        // ScanManager uses.
        assertEquals(List.of(true), device.calls.get("setScanBeepState"));
        assertEquals(List.of(false), device.calls.get("setScanVibratorState"));
    }
}
