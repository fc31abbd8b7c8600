/*
 * Callback through which ScanManager reports the scanner turning on or off.
 */
package com.valsano.scan;

public interface ScanState {
	public void onScanStateChange(boolean state);
}
