/*
 * Drives a barcode scanner through a remote service. The constructor binds to a service chosen by
 * the exact SDK level. The connection hands the resulting interface to the shared IntfHandler, and
 * every command is posted to that handler as a typed Message after a 30 ms delay instead of being
 * called directly. Decoded data and scanner on/off changes come back as system broadcasts, which
 * two receivers forward to whichever ScanResult or ScanState callback is currently registered.
 */
package com.valsano.scan;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.valsano.aidl.IService;
import com.valsano.system.IntfHandler;
import com.valsano.system.Type;
import com.zpd.aidl.IInterface;
import com.zpd.aidl.IZpdInterface;

import java.util.Map;

public class ScanManager {
	
	private static final String TAG = "ScanManager";
	/**
	 * Read once in the constructor; it picks the service to bind and the interface type cast in
	 * onServiceConnected, and gates the setters that need SDK 27 or later.
	 */
	private int mAndroidSDKVersion = 0;
	private Context mContext;
	private ScanResult mScanResult;
	private ScanState mScanState;
	
	/**
	 * Output mode codes sent with SET_SCAN_DATA_MODE; Message.obtain has no (Handler, int, int)
	 * overload, so they travel boxed as Integer in Message.obj.
	 */
	private int MODE_DATA_TEXT = 0;
	private int MODE_DATA_BROADCAST = 1;
	
	private IInterface mIntf;
	private IService mIService;
	private IZpdInterface mZpdIntf;
	/**
	 * Every command goes through this handler's queue, and all use the same delay, so they are
	 * handled in the order they were posted.
	 */
	IntfHandler mHandler;
	private final int DELAYTIME = 30;
	
	public ScanManager(Context context) {
		mContext = context;
		mHandler = new IntfHandler(mContext);
		mAndroidSDKVersion = Build.VERSION.SDK_INT;
		Log.i(TAG, "SDK:"+mAndroidSDKVersion);
		// Only SDK 19, 27 and 29 bind anything; on any other level no service is bound, yet the
		// setters still post their messages.
		if (mAndroidSDKVersion == Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction("com.valsano.service.ValsanoInterfaceService");
			intent.setPackage("com.valsano.capipadinterfaceservice");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE); // 绑定远程的Service 
		} else if(mAndroidSDKVersion == Build.VERSION_CODES.O_MR1) {
			Intent intent = new Intent();
			intent.setAction("com.zpd.sdkintf.Interface");
			intent.setPackage("com.zpd.sdkintf");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE);
		}else if(mAndroidSDKVersion == Build.VERSION_CODES.Q) {
			Intent intent = new Intent();
			intent.setAction("zpd.intent.action.ZpdInterfaceService");
			intent.setPackage("com.zpd.sdkintf");
			mContext.bindService(intent, mCon, Context.BIND_AUTO_CREATE);
		}
	}

	/*
	 * set scanning state
	 * true:ON false:OFF 
	 */
	public void setScanState(boolean isScan) {
		// isScan is boxed into Message.obj; the call returns at once and reports nothing about the
		// result.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_STATE, isScan), DELAYTIME);
	}
	
	/*
	 * set scanning parameters (only on SDK 27 and above)
	 */
	public void setScanParm(int keycode, int time){
		// The check is a lower bound, so SDK 28 and 30 or later pass it too; keycode goes in arg1
		// and time in arg2.
		if(mAndroidSDKVersion >= Build.VERSION_CODES.O_MR1) {
			mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_PARM, keycode, time, null), DELAYTIME);
		}
	}
	
	/*
	 * Note: Invalid api
	 */
	@Deprecated
	public void setParamValue(Map parmdata){
		
	}
	
	/*
	 * set scan barcode ENABLE/DISABLE
	 * barcodeId: barcode id
	 * isenable: true/false
	 */
	public void setScanSymbology(int barcodeId, boolean isenable){
		if(mAndroidSDKVersion >= Build.VERSION_CODES.O_MR1) {
			// arg1 is fixed at 0, barcodeId goes in arg2 and the enable flag is boxed in obj.
			mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_SYMBOL, 0, barcodeId, isenable), DELAYTIME);
		}
	}
	
	/*
	 * start scan
	 */
	public void startScan() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.START_SCAN), DELAYTIME);
	}
	
	/*
	 * clean scanner configuration
	 */
	public void cleanScanCfg() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.CLEAN_SCAN_CFG), DELAYTIME);
	}
	
	/**
	 * Runs only when the garbage collector finalizes this object, so the binding made in the
	 * constructor lasts as long as the instance stays reachable.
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
	 * Regist listen of scanning data avilable
	 */
	public void registScanDataListen(ScanResult scanres) {
		// The callback is stored before registering, so the first broadcast already finds it; the
		// maximum priority puts this receiver first among ordered deliveries of the action.
		mScanResult = scanres;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.action.BARCODE");
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(mScanResultReceiver, filter);
	}
	
	/*
	 * UnRegist listen of scanning data avilable
	 */
	public void unregistScanDataListen() {
		mScanResult = null;
		// unregisterReceiver throws IllegalArgumentException if registScanDataListen was never
		// called on this instance.
		mContext.unregisterReceiver(mScanResultReceiver);
	}
	
	/*
	 * Regist listen of scanning state change
	 */
	public void registScanStateListen(ScanState scanState) {
		// Same order as registScanDataListen, but with the default priority.
		mScanState = scanState;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.action.SCAN_STATE");
		mContext.registerReceiver(mScanStateReceiver, filter);
	}
	
	/*
	 * UnRegist listen of scanning state change
	 */
	public void unregistScanStateListen() {
		mScanState = null;
		mContext.unregisterReceiver(mScanStateReceiver);
	}
	
	/*
	 * set BroadCast mode for scanner output
	 */
	public void setScanBroadCastMode() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_DATA_MODE, MODE_DATA_BROADCAST), DELAYTIME);
	}
	
	/*
	 * set Text mode for scanner output
	 */
	public void setScanTextMode() {
		mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_DATA_MODE, MODE_DATA_TEXT), DELAYTIME);
	}
	
	/*
	 * set scanner vibrating
	 */
	public void setScanVibratorState(boolean isOpen) {
		if(mAndroidSDKVersion >= Build.VERSION_CODES.O_MR1) {
			mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_VIRBAT, isOpen), DELAYTIME);
		}
	}
	
	/*
	 * set scanner voice
	 */
	public void setScanVoiceState(boolean isOpen) {
		if(mAndroidSDKVersion >= Build.VERSION_CODES.O_MR1) {
			mHandler.sendMessageDelayed(Message.obtain(mHandler, Type.SET_SCAN_BEEP, isOpen), DELAYTIME);
		}
	}
	
	/**
	 * Casts the binder to the interface matching the SDK level and gives it to the handler; until
	 * this runs, the handler has no interface from this object.
	 */
	private ServiceConnection mCon = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			if(mAndroidSDKVersion == Build.VERSION_CODES.KITKAT) {
				mIService = IService.Stub.asInterface(service);
				mHandler.setInterface(mIService);
			} else if(mAndroidSDKVersion == Build.VERSION_CODES.O_MR1) {
				mIntf = IInterface.Stub.asInterface(service);
				mHandler.setInterface(mIntf);
			} else if(mAndroidSDKVersion == Build.VERSION_CODES.Q) {
				mZpdIntf = IZpdInterface.Stub.asInterface(service);
				mHandler.setInterface(mZpdIntf);
			}
		}
		// Clears only the fields kept here; the handler is not told and keeps the interface it was
		// last given.
		public void onServiceDisconnected(ComponentName className) {
			mIntf = null;
			mIService = null;
			mZpdIntf = null;
		}
	};
	
	private BroadcastReceiver mScanStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.android.action.SCAN_STATE")){
				if(mScanState != null){
					// A missing extra defaults to false, so an intent without scan_state reports
					// the scanner as off.
					boolean scanState = intent.getBooleanExtra("scan_state", false);
					mScanState.onScanStateChange(scanState);
				}
			}
		}
	};
	
	private BroadcastReceiver mScanResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.android.action.BARCODE")){
				if(mScanResult != null){
					// The null check drops data when no ScanResult is set.
					mScanResult.onResult(intent.getStringExtra("data").toString());
				}
			}
		}
	};
}
