/*
 * Exposes device settings (time, keys, screen, network, APN, LEDs, scanner feedback) through a
 * remote service bound at construction, the same way ScanManager does. The SDK level selects the
 * service, onServiceConnected passes the cast interface to this instance's own IntfHandler, and
 * each setter posts a typed Message with a 15 ms delay. Setters return before anything is applied,
 * so their effects are asynchronous and unconfirmed. The three getters instead call the handler
 * directly and return its answer.
 */
package com.valsano.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.valsano.aidl.IService;
import com.zpd.aidl.IInterface;
import com.zpd.aidl.IZpdInterface;

import java.util.Map;

public class ValsanoInterfaceManager {

	private static final String TAG = "SystemSetting";

	private Context mContext;
	private IntfHandler mHandler;
	private IInterface mIntf;
	private IService mIService;
	private IZpdInterface mZpdIntf;
	/**
	 * Half the ScanManager delay; it only sets how long each message waits in the handler queue
	 * before handling.
	 */
	private final static int DELAYTIME = 15;
	private int mAndroidSDKVersion;

	public ValsanoInterfaceManager(Context context) {
		mContext = context;
		mHandler = new IntfHandler(mContext);
		mAndroidSDKVersion = Build.VERSION.SDK_INT;
		Log.d(TAG, "mAndroidSDKVersion: " + mAndroidSDKVersion);
		// Only SDK 19, 27 and 29 bind a service; other levels leave the handler without an
		// interface.
		if (mAndroidSDKVersion == Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction("com.valsano.service.ValsanoInterfaceService");
			intent.setPackage("com.valsano.capipadinterfaceservice");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE); // 绑定远程的Service
		} else if (mAndroidSDKVersion == Build.VERSION_CODES.O_MR1) {
			Intent intent = new Intent();
			intent.setAction("com.zpd.sdkintf.Interface");
			intent.setPackage("com.zpd.sdkintf");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE);
			// On SDK 27 the service is also started, so it keeps running apart from this binding;
			// the other levels only bind.
			mContext.startService(intent);
		} else if (mAndroidSDKVersion == Build.VERSION_CODES.Q) {
			Intent intent = new Intent();
			intent.setAction("zpd.intent.action.ZpdInterfaceService");
			intent.setPackage("com.zpd.sdkintf");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Same level-to-interface mapping as the constructor; a level outside 19, 27 and 29 never gets
	 * here because nothing was bound.
	 */
	private ServiceConnection mCon = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(TAG, "onServiceConnected mAndroidSDKVersion: " + mAndroidSDKVersion);
			if (mAndroidSDKVersion == Build.VERSION_CODES.KITKAT) {
				mIService = IService.Stub.asInterface(service);
				mHandler.setInterface(mIService);
			} else if (mAndroidSDKVersion == Build.VERSION_CODES.O_MR1) {
				mIntf = IInterface.Stub.asInterface(service);
				mHandler.setInterface(mIntf);
			} else if (mAndroidSDKVersion == Build.VERSION_CODES.Q) {
				mZpdIntf = IZpdInterface.Stub.asInterface(service);
				mHandler.setInterface(mZpdIntf);
			}
		}

		// Only the local fields are cleared; the handler keeps the interface it was last given.
		public void onServiceDisconnected(ComponentName className) {
			mIntf = null;
			mIService = null;
			mZpdIntf = null;
		}
	};

	/**
	 * Unbinding happens only on finalization, so the service stays bound while this object is
	 * reachable.
	 */
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		mContext.unbindService(mCon);
	}

	/*
	 * set system time
	 */
	public void setSystemTime(long millis) {
		// millis is boxed into Message.obj as a Long, not split across arg1 and arg2.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_TIME, millis), DELAYTIME);
	}

	/*
	 * enable or disable ability to the key and status bar
	 */
	public void setHomekeyandStatusbarState(boolean isEnable) {
		// The three key setters differ only in message type; each boxes isEnable into obj.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_HOME_KEY, isEnable), DELAYTIME);
	}

	/*
	 * enable or disable ability to the key and status bar
	 */
	public void setGobackkeyandStatusbarState(boolean isEnable) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_BACK_KEY, isEnable), DELAYTIME);
	}

	/*
	 * enable or disable ability to the key and status bar
	 */
	public void setTaskkeyandStatusbarState(boolean isEnable) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_TASK_KEY, isEnable), DELAYTIME);
	}

	/*
	 * set a user property
	 */
	public void setPropertiesUser(String propname, int propvalue) {
		// The only setter that uses both args: propvalue in arg1, a fixed -1 in arg2, and the
		// property name in obj.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_PROPERTY, propvalue, -1, propname), DELAYTIME);
	}

	/*
	 * set airplane mode ON/OFF
	 */
	public boolean setAirPlaneModeState(boolean isOpen) {
		// The returned true means only that the message was queued; the mode change happens later,
		// and its outcome never reaches the caller.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_AIRPLANE_MODE, isOpen), DELAYTIME);
		return true;
	}

	/*
	 * set automatic time ON/OFF
	 */
	public boolean setTimeAutoState(boolean isOpen) {
		// As with airplane mode, true only confirms the message was posted.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_TIME_AUTO, isOpen), DELAYTIME);
		return true;
	}

	/*
	 * set lock screen ON/OFF
	 */
	public void setLockScreen(boolean isOpen) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_LOCK_SCREEN, isOpen), DELAYTIME);
	}

	/*
	 * set screen time out
	 */
	public void setScreenTimeout(int timeout) {
		// timeout is boxed as an Integer into obj; its units and range are left to the handler.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCREEN_OFF_TIMEOUT, timeout), DELAYTIME);
	}

	/*
	 * set screen brightness
	 */
	public void setScreenBrightness(int brightness) {
		// brightness travels the same way as timeout, boxed in obj with no range check here.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCREEN_BRIGHTNESS, brightness), DELAYTIME);
	}

	/*
	 * set scanner voice
	 */
	@Deprecated
	public void setScanVoiceState(boolean isOpen) {
		// Posts the same SET_SCAN_BEEP message as ScanManager.setScanVoiceState, but without its
		// SDK 27 check.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_BEEP, isOpen), DELAYTIME);
	}

	/*
	 * set scanner vibrating
	 */
	@Deprecated
	public void setScanVibratorState(boolean isOpen) {
		// Same as ScanManager.setScanVibratorState, minus the SDK check.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_VIRBAT, isOpen), DELAYTIME);
	}

	/*
	 * set network type
	 */
	public void setNetworkType(int type) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_NETWORK, type), DELAYTIME);
	}

	/*
	 * create an APN from the given data and make it the default
	 */
	public void createApnAsDefault(Map apnmap) {
		// The map itself is placed in obj, not a copy, so changes made to it before the message is
		// handled 15 ms later are seen by the handler.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.CREATE_APN, apnmap), DELAYTIME);
	}

	/**
	 * The six LED methods post messages with no arguments; only the message type says which colour
	 * and state.
	 */
	public void setLedRedOn() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_LED_RED_ON), DELAYTIME);
	}

	public void setLedRedOff() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_LED_RED_OFF), DELAYTIME);
	}

	public void setLedGreenOn() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_LED_GREEN_ON), DELAYTIME);
	}

	public void setLedGreenOff() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_LED_GREEN_OFF), DELAYTIME);
	}

	public void setLedBlueOn() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_LED_BLUE_ON), DELAYTIME);
	}

	public void setLedBlueOff() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_LED_BLUE_OFF), DELAYTIME);
	}

	public void sendBroadcastAsSystem(String action) {
		// The action string is carried in obj.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SEND_SYSTEM_BROADCAST, action), DELAYTIME);
	}

	public void setSystemFontSize(float fontscale) {
		// fontscale is boxed as a Float into obj.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_FONT_SIZE, fontscale), DELAYTIME);
	}

	public void setSystemDensity(int density) {
		// density is boxed as an Integer into obj.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_DENSITY, density), DELAYTIME);
	}

	/**
	 * Unlike the setters, the three getters run synchronously on the calling thread and return
	 * whatever the handler returns, with no queue or delay.
	 */
	public String getIMEI() {
		return mHandler.getIMEI();
	}

	public String getMEID() {
		return mHandler.getMEID();
	}

	public int getBatteryHealth() {
		return mHandler.getBatteryHealth();
	}
}
