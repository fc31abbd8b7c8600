/*
 * Callback through which ScanManager passes each decoded barcode string.
 */
package com.valsano.scan;

public interface ScanResult {
	public void onResult(String result);
}
