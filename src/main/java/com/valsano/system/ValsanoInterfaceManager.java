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
	private final static int DELAYTIME = 15;
	private int mAndroidSDKVersion;

	public ValsanoInterfaceManager(Context context) {
		mContext = context;
		mHandler = new IntfHandler(mContext);
		mAndroidSDKVersion = Build.VERSION.SDK_INT;
		Log.d(TAG, "mAndroidSDKVersion: " + mAndroidSDKVersion);
		if (mAndroidSDKVersion == 19) {
			Intent intent = new Intent();
			intent.setAction("com.valsano.service.ValsanoInterfaceService");
			intent.setPackage("com.valsano.capipadinterfaceservice");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE); // 绑定远程的Service
		} else if (mAndroidSDKVersion == 27) {
			Intent intent = new Intent();
			intent.setAction("com.zpd.sdkintf.Interface");
			intent.setPackage("com.zpd.sdkintf");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE);
			mContext.startService(intent);
		} else if (mAndroidSDKVersion == 29) {
			Intent intent = new Intent();
			intent.setAction("zpd.intent.action.ZpdInterfaceService");
			intent.setPackage("com.zpd.sdkintf");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE);
		}
	}

	private ServiceConnection mCon = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(TAG, "onServiceConnected mAndroidSDKVersion: " + mAndroidSDKVersion);
			if (mAndroidSDKVersion == 19) {
				mIService = IService.Stub.asInterface(service);
				mHandler.setInterface(mIService);
			} else if (mAndroidSDKVersion == 27) {
				mIntf = IInterface.Stub.asInterface(service);
				mHandler.setInterface(mIntf);
			} else if (mAndroidSDKVersion == 29) {
				mZpdIntf = IZpdInterface.Stub.asInterface(service);
				mHandler.setInterface(mZpdIntf);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			mIntf = null;
			mIService = null;
			mZpdIntf = null;
		}
	};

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
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 1, millis), DELAYTIME);
	}

	/*
	 * enable or disable ability to the key and status bar
	 */
	public void setHomekeyandStatusbarState(boolean isEnable) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 2, isEnable), DELAYTIME);
	}

	/*
	 * enable or disable ability to the key and status bar
	 */
	public void setGobackkeyandStatusbarState(boolean isEnable) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 30, isEnable), DELAYTIME);
	}

	/*
	 * enable or disable ability to the key and status bar
	 */
	public void setTaskkeyandStatusbarState(boolean isEnable) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 31, isEnable), DELAYTIME);
	}

	/*
	 * set a user property
	 */
	public void setPropertiesUser(String propname, int propvalue) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 10, propvalue, -1, propname), DELAYTIME);
	}

	/*
	 * set airplane mode ON/OFF
	 */
	public boolean setAirPlaneModeState(boolean isOpen) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 9, isOpen), DELAYTIME);
		return true;
	}

	/*
	 * set automatic time ON/OFF
	 */
	public boolean setTimeAutoState(boolean isOpen) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 11, isOpen), DELAYTIME);
		return true;
	}

	/*
	 * set lock screen ON/OFF
	 */
	public void setLockScreen(boolean isOpen) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 3, isOpen), DELAYTIME);
	}

	/*
	 * set screen time out
	 */
	public void setScreenTimeout(int timeout) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 28, timeout), DELAYTIME);
	}

	/*
	 * set screen brightness
	 */
	public void setScreenBrightness(int brightness) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 29, brightness), DELAYTIME);
	}

	/*
	 * set scanner voice
	 */
	@Deprecated
	public void setScanVoiceState(boolean isOpen) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 6, isOpen), DELAYTIME);
	}

	/*
	 * set scanner vibrating
	 */
	@Deprecated
	public void setScanVibratorState(boolean isOpen) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 18, isOpen), DELAYTIME);
	}

	/*
	 * set network type
	 */
	public void setNetworkType(int type) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 4, type), DELAYTIME);
	}

	/*
	 * create an APN from the given data and make it the default
	 */
	public void createApnAsDefault(Map apnmap) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 5, apnmap), DELAYTIME);
	}

	public void setLedRedOn() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 12), DELAYTIME);
	}

	public void setLedRedOff() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 13), DELAYTIME);
	}

	public void setLedGreenOn() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 14), DELAYTIME);
	}

	public void setLedGreenOff() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 15), DELAYTIME);
	}

	public void setLedBlueOn() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 16), DELAYTIME);
	}

	public void setLedBlueOff() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 17), DELAYTIME);
	}

	public void sendBroadcastAsSystem(String action) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 27, action), DELAYTIME);
	}

	public void setSystemFontSize(float fontscale) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 25, fontscale), DELAYTIME);
	}

	public void setSystemDensity(int density) {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 26, density), DELAYTIME);
	}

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
