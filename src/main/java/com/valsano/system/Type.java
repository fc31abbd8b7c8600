/*
 * Codes placed in `Message.what` to pick an operation in `IntfHandler.handleMessage`; each value
 * must stay distinct for the switch to compile and dispatch correctly. A code with no matching
 * case there, such as `CLEAR_RUNNING`, makes the handler do nothing.
 */
package com.valsano.system;

public class Type {

    public static final int SET_TIME = 1;
    public static final int SET_HOME_KEY = 2;
    public static final int SET_LOCK_SCREEN = 3;
    public static final int SET_NETWORK = 4;
    public static final int CREATE_APN = 5;
    public static final int SET_SCAN_BEEP = 6;
    public static final int CLEAR_RUNNING = 7;
    public static final int RESTORE_DEFAULT_APN = 8;
    public static final int SET_AIRPLANE_MODE = 9;
    /**
     * Its key goes in `obj` and its numeric value in `arg1`.
     */
    public static final int SET_PROPERTY = 10;
    public static final int SET_TIME_AUTO = 11;

    public static final int SET_LED_RED_ON = 12;
    public static final int SET_LED_RED_OFF = 13;
    public static final int SET_LED_GREEN_ON = 14;
    public static final int SET_LED_GREEN_OFF = 15;
    public static final int SET_LED_BLUE_ON = 16;
    public static final int SET_LED_BLUE_OFF = 17;
    public static final int SET_SCAN_VIRBAT = 18;

    public static final int SET_SCAN_STATE = 19;
    public static final int START_SCAN = 20;
    
    public static final int SET_SCAN_DATA_MODE = 21;
    /**
     * Takes keycode in `arg1` and time in `arg2`.
     */
    public static final int SET_SCAN_PARM = 22;
    /**
     * Reads the symbology id from `arg2` and the enable flag from `obj`.
     */
    public static final int SET_SCAN_SYMBOL = 23;
    public static final int CLEAN_SCAN_CFG = 24;
    
    public static final int SET_FONT_SIZE = 25;
    public static final int SET_DENSITY = 26;
    
    public static final int SEND_SYSTEM_BROADCAST = 27;
    public static final int SET_SCREEN_OFF_TIMEOUT = 28;
    public static final int SET_SCREEN_BRIGHTNESS = 29;
    public static final int SET_BACK_KEY = 30;
    public static final int SET_TASK_KEY = 31;
}
