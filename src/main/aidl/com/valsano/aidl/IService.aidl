package com.valsano.aidl;

// The KitKat (19) device service, bound by ScanManager and ValsanoInterfaceManager and called by IntfHandler.
interface IService {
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
}
