/*
 * Turns `Message` codes from `Type` into device-control calls and sends each one to a different
 * remote binder depending on the running Android level. KitKat goes to `mIService`, Android 8.1
 * (O_MR1) to `mIntf`, and Android 10 (Q) to `mZpdIntf`. The binder for the running level has to be
 * handed in through `setInterface` before any message that needs it is handled. Remote failures
 * are caught and printed rather than reported back; only the APN operations give feedback, as
 * Toasts. The IMEI, MEID, battery-health and LED methods are public and can also be called
 * directly, outside the message path.
 */
package com.valsano.system;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.valsano.aidl.IService;
import com.zpd.aidl.IInterface;
import com.zpd.aidl.IZpdInterface;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The no-argument `Handler` constructor binds this handler to the `Looper` of the thread that
 * creates it. Every `handleMessage` call, and so every remote call below, runs on that thread one
 * message at a time.
 */
public class IntfHandler extends Handler {
    /**
     * Used to send broadcasts, show Toasts and look up the telephony service.
     */
    private Context mContext;
    /**
     * Read only in branches where the SDK level equals KITKAT.
     */
    private IService mIService;
    /**
     * Used on O_MR1. The scan-symbology, scan-parameter, scan-config and APN helpers also fall
     * back to it on every level other than Q.
     */
    private IInterface mIntf;
    /**
     * Read only in branches where the SDK level equals Q.
     */
    private IZpdInterface mZpdIntf;
    private static final int DELAYTIME = 15;

    //scan data mode property keys
    private final String KEY_DATA_MODE = "persist.sys.capi.bar.bc";
    /**
     * `setScanDataMode` writes the key above on KitKat and this key on Q.
     */
    private final String KEY_DATA_MODE_EXT = "persist.zpd.bar.mode";

    //LED driver nodes, written directly on KitKat
    private static final String RED = "/sys/class/leds/red/brightness";
    private static final String BLUE = "/sys/class/leds/blue/brightness";
    private static final String GREEN = "/sys/class/leds/green/brightness";

    final String TAG = "ZpdInterfaceHandler";
    /**
     * Read once at construction. Each method compares it for exact equality, so on a level
     * matching none of KITKAT, O_MR1 or Q (for example API 28) most operations do nothing.
     */
    final int mAndroidSDKVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Stores only the context; the binders arrive later through the `setInterface` overloads.
     */
    public IntfHandler(Context context) {
        mContext = context;
    }

    /**
     * The three overloads are picked by the argument's compile-time type, and each one replaces
     * only the stored binder of its own kind.
     */
    public void setInterface(IInterface intf) {
        mIntf = intf;
    }
    
    public void setInterface(IService service){
    	mIService = service;
    }
    
    public void setInterface(IZpdInterface zpdIntf) {
        mZpdIntf = zpdIntf;
    }

    /**
     * `msg.what` selects the operation, and `msg.obj` must hold the boxed type its case casts to
     * (`Long`, `Boolean`, `Integer`, `Float`, `String` or `HashMap`). A different type throws
     * `ClassCastException` out of this method, and a null obj throws `NullPointerException` on
     * unboxing. Codes with no case here are ignored.
     */
    public void handleMessage(Message msg) {
        boolean state = false;
        switch (msg.what) {
            case Type.SET_TIME:
                long time = (Long) msg.obj;
                setTime(time);
                break;
            case Type.SET_HOME_KEY:
                state = (Boolean) msg.obj;
                setHomeKey(state);
                break;
            case Type.SET_LOCK_SCREEN:
                state = (Boolean) msg.obj;
                setLockScreen(state);
                break;
            case Type.SET_NETWORK:
                int type = (Integer) msg.obj;
                setNetworkType(type);
                break;
            case Type.CREATE_APN:
                HashMap<String, String> data = (HashMap<String, String>) msg.obj;
                createApnAsDefault(data);
                break;
            case Type.SET_SCAN_BEEP:
                state = (Boolean) msg.obj;
                setScanBeep(state);
                break;
            case Type.RESTORE_DEFAULT_APN:
                restoreApn();
                break;
            case Type.SET_AIRPLANE_MODE:
                state = (Boolean) msg.obj;
                setAirMode(state);
                break;
            // The property value travels in `arg1` and becomes a decimal string, e.g. arg1 = 3
            // gives "3"; the key travels in `obj`.
            case Type.SET_PROPERTY:
                String key = (String) msg.obj;
                String val = String.valueOf(msg.arg1);
                setProperty(key, val);
                break;
            case Type.SET_TIME_AUTO:
                state = (Boolean) msg.obj;
                setTimeAuto(state);
                break;
            case Type.SET_LED_RED_ON:
                setLedRedOn();
                break;
            case Type.SET_LED_RED_OFF:
                setLedRedOff();
                break;
            case Type.SET_LED_GREEN_ON:
                setLedGreenOn();
                break;
            case Type.SET_LED_GREEN_OFF:
                setLedGreenOff();
                break;
            case Type.SET_LED_BLUE_ON:
                setLedBlueOn();
                break;
            case Type.SET_LED_BLUE_OFF:
                setLedBlueOff();
                break;
            case Type.SET_SCAN_VIRBAT:
                state = (Boolean) msg.obj;
                setVibState(state);
                break;
            case Type.SET_SCAN_STATE:
                state = (Boolean) msg.obj;
                setScanState(state);
                break;
            case Type.START_SCAN:
                startScan();
                break;
            case Type.SET_SCAN_DATA_MODE:
                int mode = (Integer) msg.obj;
                setScanDataMode(mode);
                break;
            // `arg1` carries the keycode and `arg2` the time; `obj` is not read.
            case Type.SET_SCAN_PARM:
                setScanParm(msg.arg1,msg.arg2);
                break;
            // The symbology id is taken from `arg2`, not `arg1`; the enable flag comes from `obj`.
            case Type.SET_SCAN_SYMBOL:
                boolean enSym = (Boolean)msg.obj;
                setScanSymbology(msg.arg2,enSym);
                break;
            case Type.CLEAN_SCAN_CFG:
                cleanScanCfg();
                break;
            case Type.SET_FONT_SIZE:
                float fsize = (Float)msg.obj;
                setSystemFontSize(fsize);
                break;
            case Type.SET_DENSITY:
                int density = (Integer)msg.obj;
                setSystemDensity(density);
                break;
            case Type.SEND_SYSTEM_BROADCAST:
            	String action = (String)msg.obj;
            	sendBroadcastAsSystem(action);
            	break;
            case Type.SET_SCREEN_OFF_TIMEOUT:
            	int time_out = (Integer)msg.obj;
            	setScreenTimeOut(time_out);
            	break;
            case Type.SET_SCREEN_BRIGHTNESS:
            	int brightness = (Integer)msg.obj;
            	setScreenBrightness(brightness);
            	break;
            case Type.SET_BACK_KEY:
            	state = (Boolean)msg.obj;
            	setBackKey(state);
            	break;
            case Type.SET_TASK_KEY:
            	state = (Boolean)msg.obj;
            	setTaskKey(state);
            	break;
        }
    }

    /**
     * Supported only on O_MR1 and Q; on any other level the size is dropped silently.
     */
    private void setSystemFontSize(final float size) {
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.setSystemFontSize(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.setSystemFontSize(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same dispatch as the font size: O_MR1 or Q only, with failures printed.
     */
    private void setSystemDensity(final int density) {
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.setSystemDensity(density);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.setSystemDensity(density);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The action is handed to the remote service to broadcast rather than being sent through
     * `mContext`; there are no KitKat or fallback branches.
     */
    private void sendBroadcastAsSystem(final String action) {
    	if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
    		try {
    			mIntf.sendBroadcastAsSystem(action);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
    		try {
    			mZpdIntf.sendBroadcastAsSystem(action);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * Wraps the map under the key "decoder_param" as a `Serializable` extra, so the map object
     * must implement `Serializable` or the cast throws. `FLAG_EXCLUDE_STOPPED_PACKAGES` keeps
     * receivers in stopped apps from being started by this broadcast.
     */
    private void setParamValue(final Map paramValue) {
        Intent paramintent = new Intent();
        paramintent.setAction("com.android.action.DECODER_PARAM");
        Bundle bundle = new Bundle();
        bundle.putSerializable("decoder_param",(Serializable) paramValue);
        paramintent.putExtras(bundle);

        paramintent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        mContext.sendBroadcast(paramintent);
    }

    /**
     * Stores the mode as a decimal string in a system property, e.g. mode 2 becomes "2". KitKat
     * and Q write different keys, and O_MR1 has no branch, so nothing is written there.
     */
    private void setScanDataMode(final int mode) {
        final String val = String.valueOf(mode);
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT) {
            try {
                mIService.setPropertiesUser(KEY_DATA_MODE,val);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q){
            try{
                mZpdIntf.setPropertiesUser(KEY_DATA_MODE_EXT,val);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On KitKat a scan is triggered by broadcast instead of a binder call.
     */
    private void startScan(){
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT) {
            sendSDKBroadcast();
        }else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.startScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.startScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The three separate ifs test one fixed level, so at most one call runs. Catching `Exception`
     * also absorbs a `NullPointerException` when the matching binder was never set.
     */
    private  void setScanState(final boolean state) {
        try {
        	if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT){
        		mIService.setScanState(state);
        	}
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	mIntf.setScanState(state);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setScanState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same per-level dispatch as `setScanState`, forwarding the lock-screen flag.
     */
    private void setLockScreen(final boolean state) {
        try {
        	if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT){
        		mIService.setLockScreenState(state);
        	}
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	mIntf.setLockScreenState(state);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setLockScreenState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * `ret` starts at -1 and is reset to -1 on any exception. The Toast therefore appears only
     * when the remote side actually returns 0; on unsupported levels nothing is shown.
     */
    private void restoreApn() {
        int ret = -1;
        try {
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT)
            	ret = mIService.restoreApn();  
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	ret = mIntf.restoreApn();
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                ret = mZpdIntf.restoreApn();
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }

        if (ret == 0) {
            Toast.makeText(mContext,
                    "Default apn restore.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only Q and O_MR1 are handled; KitKat has no branch here.
     */
    private void setProperty(final String key, final String val) {
        try {
        	if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
        		mZpdIntf.setPropertiesUser(key,val);
        	else if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
        		mIntf.setPropertiesUser(key,val);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only O_MR1 and Q; only `RemoteException` is caught, so other runtime exceptions propagate to
     * `handleMessage`.
     */
    private void setVibState(final boolean state) {
        try {
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
                mIntf.setScanVibratorState(state);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setScanVibratorState(state);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * KitKat and O_MR1 share an if/else, and Q is tested separately. Since the level equals at
     * most one constant, at most one binder call still happens.
     */
    private void setAirMode(final boolean state) {
        try {
        	if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT)
        		mIService.setAirPlaneModeState(state);  
            else if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	mIntf.setAirPlaneModeState(state);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setAirPlaneModeState(state);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same KitKat/O_MR1/Q dispatch. Only `RemoteException` is caught.
     */
    private void setTimeAuto(final boolean state) {
        try {
        	if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT)
        		mIService.setTimeAutoState(state);     
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	mIntf.setTimeAutoState(state);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setTimeAutoState(state);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The value is passed through unchanged to the binder for the running level.
     */
    private void setTime(final long time) {
        try {
        	if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT)
        		mIService.setSystemTime(time);  
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	mIntf.setSystemTime(time);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setSystemTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the stack trace, it logs a marker under `TAG` so failures can be found by tag.
     */
    private void setHomeKey(final boolean state) {
        try {
        	if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT)
        		mIService.setHomeKeyState(state);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	mIntf.setHomeKeyState(state);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setHomeKeyState(state);
        } catch (Exception e) {
            Log.i(TAG,"SET_HOME_KEY err");
            e.printStackTrace();
        }
    }
    
    /**
     * Only Q has a screen timeout call; other levels ignore the message.
     */
    private void setScreenTimeOut(int time){
    	try{
    		if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
    			mZpdIntf.setScreenOffTimeOut(time);
    	}catch(RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only Q; on other levels the brightness is dropped.
     */
    private void setScreenBrightness(int brightness){
    	try{
    		if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
    			mZpdIntf.setScreenBrightness(brightness);
    	}catch(RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * The back and task key flags exist only on Q.
     */
    private void setBackKey(final boolean state) {
    	try {
    		if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
    			mZpdIntf.setKeyBackState(state);
    	} catch (Exception e) {
    		Log.i(TAG,"SET_BACK_KEY err");
    		e.printStackTrace();
    	}
    }
    private void setTaskKey(final boolean state) {
    	try {
    		if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
    			mZpdIntf.setKeyTaskState(state);
    	} catch (Exception e) {
    		Log.i(TAG,"SET_TASK_KEY err");
    		e.printStackTrace();
    	}
    }
    /**
     * The integer type is forwarded unchanged to the binder for the running level.
     */
    private void setNetworkType(final int type) {
        try {
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT)
            	mIService.setNetworktype(type);     
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	mIntf.setNetworktype(type);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setNetworktype(type);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Same KitKat/O_MR1/Q dispatch; any exception is caught and printed.
     */
    private void setScanBeep(final boolean state) {
        try {
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT)
                mIService.setScanBeepState(state);    
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1)
            	mIntf.setScanBeepState(state);
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setScanBeepState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes exactly two bytes to the sysfs node, ASCII '1' or '0' followed by 10 (a newline).
     * `FileOutputStream` opens the node by truncating it. A missing node or denied permission
     * lands in the catch block and only prints.
     */
    private void setLed(final String path, final boolean on) {

        try {
            FileOutputStream fs = new FileOutputStream(path);
            byte[] bytes = new byte[2];
            if (on) {
                bytes[0] = '1';
            } else {
                bytes[0] = '0';
            }
            bytes[1] = 10;
            fs.write(bytes);
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * KitKat writes the LED node directly through `setLed`, while O_MR1 and Q ask the remote
     * service. Each of the six LED methods follows this same three-way pattern.
     */
    public void setLedRedOn() {
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT) {
            setLed(RED, true);
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.setLedRedOn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.setLedRedOn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Off counterpart of `setLedRedOn`; KitKat writes '0' to the red node.
     */
    public void setLedRedOff() {
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT) {
            setLed(RED, false);
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.setLedRedOff();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.setLedRedOff();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Green variant of the same pattern, using the `GREEN` node on KitKat.
     */
    public void setLedGreenOn() {
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT) {
            setLed(GREEN, true);
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.setLedGreenOn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.setLedGreenOn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Green off: '0' to the `GREEN` node on KitKat, remote call on O_MR1 and Q.
     */
    public void setLedGreenOff() {
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT) {
            setLed(GREEN, false);
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.setLedGreenOff();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.setLedGreenOff();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blue variant, using the `BLUE` node on KitKat.
     */
    public void setLedBlueOn() {
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT) {
            setLed(BLUE, true);
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.setLedBlueOn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.setLedBlueOn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blue off: '0' to the `BLUE` node on KitKat, remote call on O_MR1 and Q.
     */
    public void setLedBlueOff() {
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.KITKAT) {
            setLed(BLUE, false);
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.O_MR1) {
            try {
                mIntf.setLedBlueOff();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q) {
            try {
                mZpdIntf.setLedBlueOff();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Q uses `mZpdIntf`; every other level, KitKat included, goes to `mIntf`.
     */
    void setScanSymbology(final int barcode_id,final boolean enable){
        try{
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setScanSymbology(barcode_id,enable);
            else
                mIntf.setScanSymbology(barcode_id,enable);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same Q-or-`mIntf` split as `setScanSymbology`.
     */
    void setScanParm(final int keycode,final int time){
        try{
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.setScanParm(keycode,time);
            else
                mIntf.setScanParm(keycode,time);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The map needs a non-null "apn" entry, whose `toString` is read up to three times. If the SIM
     * is not ready the method returns quietly after `isSimCardReady`'s own Toast. If the APN
     * already exists (non-zero id) and is already current, it reports success without remote
     * writes: with "internet" existing and current, ret is 0 and "set apn:internet" is shown.
     * Otherwise a new APN is created and its returned id is made default.
     */
    private void createApnAsDefault(final Map apndata){
        int id = 0;
        int ret = -1;
        boolean result = isSimCardReady();
        if(result){
            id = isApnExist(apndata.get("apn").toString());
            if(id != 0 && apndata.get("apn").toString().equals(getCurrentApn())){
                ret = 0;
            }else{
                ret = setApn(createNewApn(apndata));
            }

            if(ret == 0){
                Toast.makeText(mContext,
                        "set apn:"+apndata.get("apn").toString(), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext,
                        "apn set err", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Any state other than `SIM_STATE_READY`, such as absent or PIN-locked, counts as not ready
     * and shows its own Toast.
     */
    private boolean isSimCardReady(){
        TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY){
            Toast.makeText(mContext,
                    "sim card is not ready !",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns 0 both when the remote side reports 0 and when the call throws. The caller treats 0
     * as "no existing APN" and creates one.
     */
    private int isApnExist(String apnname){
        int ret = 0;
        try{
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                ret = mZpdIntf.isApnExist(apnname);
            else
                ret = mIntf.isApnExist(apnname);
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Returns the remote result, or -1 if the call throws.
     */
    private int createNewApn(Map apn_data){
        int ret = 0;
        try{
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                ret = mZpdIntf.createNewApn(apn_data);
            else
                ret = mIntf.createNewApn(apn_data);
        }catch(Exception e){
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    /**
     * A 0 result is treated as success by `createApnAsDefault`; an exception yields -1.
     */
    private int setApn(int apnid){
        int ret = 0;
        try{
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                ret = mZpdIntf.setDefaultApn(apnid);
            else 
                ret = mIntf.setDefaultApn(apnid);
        }catch(Exception  e){
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Returns null on failure. The caller's `equals` against null is false, so a failed lookup
     * leads to creating a new APN.
     */
    private String getCurrentApn(){
        String ret = null;
        try{
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                ret = mZpdIntf.getCurrentApn();
            else 
                ret = mIntf.getCurrentApn();
        }catch(Exception e){
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * A direct synchronous call, not routed through messages. It returns null unless the level is
     * Q and `mZpdIntf` is set, or if the remote call throws.
     */
    public String getIMEI() {
        Log.d(TAG, "getIMEI mAndroidSDKVersion: " + mAndroidSDKVersion + " mZpdIntf: " + mZpdIntf );
        String imei = null;
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q && mZpdIntf != null) {
            try {
                imei = mZpdIntf.getIMEI();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imei;
    }

    /**
     * Same rules as `getIMEI`: Q with a set binder only, null otherwise.
     */
    public String getMEID() {
        Log.d(TAG, "getMEID mAndroidSDKVersion: " + mAndroidSDKVersion + " mZpdIntf: " + mZpdIntf );
        String meid = null;
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q && mZpdIntf != null ) {
            try {
                meid = mZpdIntf.getMEID();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return meid;
    }

    /**
     * Parses the remote string as a decimal integer, so "2" gives 2. A null string, a non-numeric
     * string (`NumberFormatException` is caught), a missing binder or a non-Q level all give -1.
     */
    public int getBatteryHealth(){
        if (mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q && mZpdIntf != null ) {
            try {
                String health_s = mZpdIntf.getBatteryHealth();
                if (health_s == null)
                    return -1;
                else {
                    Integer health_i = Integer.valueOf(health_s);
                    Log.d(TAG, "battery health: "+health_i);
                    return health_i;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }
    
    /**
     * An empty broadcast with only the action set; `startScan` uses it on KitKat.
     */
    private void sendSDKBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.android.action.SDKCALL");
        mContext.sendBroadcast(intent);
    }

    /**
     * Q goes to `mZpdIntf`; every other level goes to `mIntf`.
     */
    private	void cleanScanCfg(){
        try{
            if(mAndroidSDKVersion == android.os.Build.VERSION_CODES.Q)
                mZpdIntf.cleanScanCfg();
            else
                mIntf.cleanScanCfg();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
