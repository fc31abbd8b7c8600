/*
 * Checks how ScanManager routes its calls at each Android level, using DeviceService, which
 * records the last arguments of each method by name. At level 29 every call goes through the bound
 * service. At 19, startScan becomes an SDK broadcast and only two service methods are recorded. At
 * 27, output mode changes nothing, and at 35 nothing binds. The listener tests rely on
 * DeviceService broadcasting scan-state and barcode intents back to the manager.
 */
package com.valsano.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valsano.DeviceTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScanManagerTest extends DeviceTest {
    /**
     * Sets the level first because the constructor picks its service by it, then runs the looper
     * so the bind connection is delivered before the test calls anything.
     */
    private ScanManager connect(int sdk) {
        level(sdk);
        ScanManager scanner = new ScanManager(app);
        run();
        return scanner;
    }

    /**
     * Searches every broadcast the application has sent during this test for the given action;
     * order and count do not matter.
     */
    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void connectBindsTheServiceAndFinalizeUnbindsIt() {
        ScanManager scanner = connect(29);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        scanner.setScanState(true);
        run();
        // calls keeps only the latest arguments for each method, so an assertion always sees the
        // most recent call.
        assertEquals(List.of(true), device.calls.get("setScanState"));
        scanner.finalize();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void setScanStateSwitchesTheScanner() {
        ScanManager scanner = connect(29);
        scanner.setScanState(false);
        run();
        assertEquals(List.of(false), device.calls.get("setScanState"));
    }

    @Test
    public void startScanAsksTheService() {
        ScanManager scanner = connect(29);
        scanner.startScan();
        run();
        assertTrue(device.calls.containsKey("startScan"));
        // At this level the scan goes to the service and is not sent as the SDK broadcast.
        assertFalse(broadcast("com.android.action.SDKCALL"));
    }

    @Test
    public void barcodesReachTheListenerUntilUnregistered() {
        ScanManager scanner = connect(29);
        List<String> results = new ArrayList<>();
        scanner.registScanDataListen(results::add);
        // Each startScan makes DeviceService broadcast device.label as a barcode, which the
        // manager passes to the listener once the looper runs.
        for (String label : new String[] {"4006381333931", "HELLO-2"}) {
            device.label = label;
            scanner.startScan();
            run();
        }
        assertEquals(List.of("4006381333931", "HELLO-2"), results);
        scanner.unregistScanDataListen();
        // After unregistering, this barcode is still broadcast but must not reach the list, which
        // stays at two entries.
        device.label = "LATE";
        scanner.startScan();
        run();
        assertEquals(2, results.size());
    }

    @Test
    public void scanStateChangesReachTheListenerUntilUnregistered() {
        ScanManager scanner = connect(29);
        List<Boolean> states = new ArrayList<>();
        scanner.registScanStateListen(states::add);
        scanner.setScanState(true);
        run();
        scanner.setScanState(false);
        run();
        assertEquals(List.of(true, false), states);
        scanner.unregistScanStateListen();
        scanner.setScanState(true);
        run();
        assertEquals(2, states.size());
    }

    @Test
    public void outputModeSetsTheDataModeProperty() {
        ScanManager scanner = connect(29);
        scanner.setScanBroadCastMode();
        run();
        // Broadcast mode writes 1 and text mode writes 0 to the same property, so the second
        // assertion sees only the later value.
        assertEquals(List.of("persist.zpd.bar.mode", "1"), device.calls.get("setPropertiesUser"));
        scanner.setScanTextMode();
        run();
        assertEquals(List.of("persist.zpd.bar.mode", "0"), device.calls.get("setPropertiesUser"));
    }

    @Test
    public void scannerSettingsReachTheService() {
        ScanManager scanner = connect(29);
        scanner.setScanParm(139, 3000);
        scanner.setScanSymbology(7, false);
        scanner.cleanScanCfg();
        run();
        assertEquals(List.of(139, 3000), device.calls.get("setScanParm"));
        assertEquals(List.of(7, false), device.calls.get("setScanSymbology"));
        assertTrue(device.calls.containsKey("cleanScanCfg"));
    }

    @Test
    public void feedbackSetsBeepAndVibrator() {
        ScanManager scanner = connect(29);
        scanner.setScanVoiceState(false);
        scanner.setScanVibratorState(true);
        run();
        assertEquals(List.of(false), device.calls.get("setScanBeepState"));
        assertEquals(List.of(true), device.calls.get("setScanVibratorState"));
    }

    @Test
    public void kitKatUsesIServiceAndTheSdkBroadcast() {
        ScanManager scanner = connect(19);
        scanner.setScanState(true);
        scanner.startScan();
        scanner.setScanBroadCastMode();
        scanner.setScanParm(139, 3000);
        scanner.setScanSymbology(7, true);
        scanner.cleanScanCfg();
        scanner.setScanVoiceState(true);
        scanner.setScanVibratorState(true);
        run();
        // Of the eight calls, only setScanState and setPropertiesUser reach the service here; the
        // size check of 2 proves the others were not sent to it.
        assertEquals(List.of(true), device.calls.get("setScanState"));
        assertTrue(broadcast("com.android.action.SDKCALL"));
        assertFalse(device.calls.containsKey("startScan"));
        assertEquals(List.of("persist.sys.capi.bar.bc", "1"), device.calls.get("setPropertiesUser"));
        assertEquals(2, device.calls.size());
    }

    @Test
    public void oreoOutputModeSetsNothing() {
        ScanManager scanner = connect(27);
        scanner.setScanBroadCastMode();
        scanner.setScanState(true);
        run();
        // At level 27 broadcast mode writes no property, yet setScanState still reaches the
        // service.
        assertNull(device.calls.get("setPropertiesUser"));
        assertEquals(List.of(true), device.calls.get("setScanState"));
    }

    @Test
    public void otherLevelsBindAndReachNothing() {
        ScanManager scanner = connect(35);
        scanner.setScanState(true);
        scanner.startScan();
        scanner.setScanParm(139, 3000);
        scanner.setScanSymbology(7, true);
        scanner.cleanScanCfg();
        run();
        // With nothing bound at level 35, no call is recorded and no SDK broadcast is sent either.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(device.calls.isEmpty());
        assertFalse(broadcast("com.android.action.SDKCALL"));
    }
}
