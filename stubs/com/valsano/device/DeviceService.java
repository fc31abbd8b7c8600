/*
 * A plain stand-in for the binder service that the device runs (the scanner and system service
 * behind IService, IInterface and IZpdInterface). It is not the device: it keeps the calls that
 * it gets, broadcasts what the scanner would, and keeps a small list of APNs. Tests only.
 */
package com.valsano.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import com.valsano.aidl.IService;
import com.zpd.aidl.IZpdInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceService implements InvocationHandler {
    /** The arguments of the last call of each method, by its name. */
    public final Map<String, List<Object>> calls = new HashMap<>();
    /** The label in front of the scanner; startScan reads it. */
    public String label;
    public String imei;
    public String meid;
    public String batteryHealth;

    private final Application mApp;
    private final Map<Integer, String> mApns = new HashMap<>();
    private int mCurrentApn;
    private int mLastApnId;

    private DeviceService(Application app) {
        mApp = app;
    }

    /** Binds the stand-in for the intents of all three Android levels on the application. */
    public static DeviceService bind(Application app) {
        DeviceService device = new DeviceService(app);
        device.serve(IService.class, "com.valsano.service.ValsanoInterfaceService", "com.valsano.capipadinterfaceservice");
        device.serve(com.zpd.aidl.IInterface.class, "com.zpd.sdkintf.Interface", "com.zpd.sdkintf");
        device.serve(IZpdInterface.class, "zpd.intent.action.ZpdInterfaceService", "com.zpd.sdkintf");
        return device;
    }

    private void serve(Class<?> type, String action, String pkg) {
        Binder binder = new Binder();
        IInterface service = (IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
        binder.attachInterface(service, type.getName());
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(pkg), new ComponentName(pkg, type.getName()), binder);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        String name = method.getName();
        calls.put(name, args == null ? List.of() : Arrays.asList(args));
        switch (name) {
            case "setScanState":
                mApp.sendBroadcast(new Intent("com.android.action.SCAN_STATE").putExtra("scan_state", (boolean) args[0]));
                return null;
            case "startScan":
                if (label != null) {
                    mApp.sendBroadcast(new Intent("com.android.action.BARCODE").putExtra("data", label));
                }
                return null;
            case "isApnExist":
                for (Map.Entry<Integer, String> apn : mApns.entrySet()) {
                    if (apn.getValue().equals(args[0])) {
                        return apn.getKey();
                    }
                }
                return 0;
            case "createNewApn":
                mApns.put(++mLastApnId, String.valueOf(((Map<?, ?>) args[0]).get("apn")));
                return mLastApnId;
            case "setDefaultApn":
                if (!mApns.containsKey(args[0])) {
                    return -1;
                }
                mCurrentApn = (int) args[0];
                return 0;
            case "getCurrentApn":
                return mApns.get(mCurrentApn);
            case "restoreApn":
                mCurrentApn = 0;
                return 0;
            case "getIMEI":
                return imei;
            case "getMEID":
                return meid;
            case "getBatteryHealth":
                return batteryHealth;
            default:
                return null;
        }
    }
}
