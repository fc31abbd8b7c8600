package com.zpd.aidl;

// The Q (29) device service, bound by ScanManager and ValsanoInterfaceManager and called by IntfHandler.
interface IZpdInterface {
    void setSystemTime(long millis);
    void setHomeKeyState(boolean state);
    void setLockScreenState(boolean state);
    void setNetworktype(int type);
    void setScanBeepState(boolean state);
    int restoreApn();
    void setAirPlaneModeState(boolean state);
    void setPropertiesUser(String key, String value);
    void setTimeAutoState(boolean state);
    void setScanState(boolean state);

    int isApnExist(String name);
    int createNewApn(in Map data);
    int setDefaultApn(int id);
    String getCurrentApn();
    void setLedRedOn();
    void setLedRedOff();
    void setLedGreenOn();
    void setLedGreenOff();
    void setLedBlueOn();
    void setLedBlueOff();
    void setScanVibratorState(boolean state);
    void startScan();
    void setScanParm(int keycode, int time);
    void setScanSymbology(int barcodeId, boolean enable);
    void cleanScanCfg();
    void setSystemFontSize(float fontscale);
    void setSystemDensity(int density);
    void sendBroadcastAsSystem(String action);

    void setScreenOffTimeOut(int timeout);
    void setScreenBrightness(int brightness);
    void setKeyBackState(boolean state);
    void setKeyTaskState(boolean state);
    String getIMEI();
    String getMEID();
    String getBatteryHealth();
}
