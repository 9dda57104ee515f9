/*
 * Static helpers for the license-manager code: debug printing of byte and char arrays, decoding
 * big- or little-endian integers from byte arrays, reversing the byte order of 32-bit values, and
 * reading an InputStream into one string. The class also holds static state, an output directory
 * path and an error-log flag, and reset clears both. The print helpers and writeFile produce
 * output only when voLog.enablePrintLog() is true.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.os.Environment;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class DrmLicMgrUtils {
	private static final String TAG = "@@@DrmLicMgrUtils";
	
	private static String OUTPUT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static boolean ERROR_LOG = false;
	
	public static void reset() {
		OUTPUT_DIR = null;
		enableErrorLog(false);
	}
	
	public static void enableErrorLog(boolean enable) {
		ERROR_LOG = enable;
	}

	public static void printHexByteArray(byte[] b) {
		String t = "";
		for (int i = 0; i < b.length; i++) {
			// %2x pads with a space rather than a zero, so 10 prints as " a", and a negative byte
			// prints its unsigned value, so -1 prints as "ff".
			t += String.format("%2x", b[i]);
			t += " ";
		}
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, t);
		}
	}
	
	public static void printCharArray(char[] b) {
		String t = "";
		for (int i = 0; i < b.length; i++) {
			t += String.format("%c", b[i]);
			t += " ";
		}
		if (voLog.enablePrintLog()) {
			voLog.i(TAG, t);
		}
	}
	
	public static char[] byteToCharArray(byte[] b) {
		char[] ret  = null;
		String text1 = null;
		try {
			text1 = new String(b, "UTF-8");
		} catch (Exception e) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "@@@JJ byteToCharArray : " + e);
			}
		}
		ret = text1.toCharArray();
		return ret;
	}
	
	public static int byteToInt32(byte[] data, int pos, boolean isLittleEndian) {
		return byteToInt(data, pos, 4, isLittleEndian);
	}

	public static int byteToInt16(byte[] data, int pos, boolean isLittleEndian) {
		return byteToInt(data, pos, 2, isLittleEndian);
	}

	/**
	 * Reads length bytes starting at pos, shifting after every byte but the last. For
	 * {0x01,0x02,0x03,0x04} with length 4, little-endian starts at the highest index and gives
	 * 0x04030201, while big-endian gives 0x01020304.
	 */
	public static int byteToInt(byte[] arr, int pos, int length, boolean isLittleEndian) {
		int retval = 0;
		if (isLittleEndian) {
			for (int i = length - 1; i >= 0; i--) {
				retval |= (arr[pos + i] & 0xff);
				if (i > 0) {
					retval <<= 8;
				}
			}
		} else {
			for (int i = 0; i <= length - 1; i++) {
				retval |= (arr[pos + i] & 0xff);
				if (i < length - 1) {
					retval <<= 8;
				}
			}
		}
		return retval;
	}
	
    public static String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
 
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            // readLine strips line endings and the lines are joined with nothing between them, so
            // "a\nb" becomes "ab". Any read error ends the loop and returns whatever was read so
            // far, and closing the reader also closes the given stream.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                	
                }
            }
        }
        return sb.toString();
    }
    
    public static void writeFile(String filename, String data, boolean addNewLine) {
    	if (voLog.enablePrintLog()) {
    		voLog.i(TAG, "[VO_DRM]: " + filename + ":" + data);
    	}
    }
    
	private static void createOutputDirectory() {
	}
	
	/**
	 * Reverses the four bytes, so 0x11223344 becomes 0x44332211; the unsigned >>> keeps the sign
	 * bits out of the low byte.
	 */
	public static int convertEndian(int n) {
		return (n << 24) |
			   ((n << 8) & 0x00FF0000) |
			   ((n >> 8) & 0x0000FF00) | 
			   (n >>> 24);
	}
	
	public static int convertEndian(byte[] b) {
		if (b.length != 4) {
			return 0;
		}
		// b[3] is sign-extended here, but the three 8-bit shifts push the extra bits out. A wrong
		// length returns 0, just as four zero bytes do.
		int retval = b[3];
		for (int i = 2; i >= 0; i--) {
			retval = (retval << 8) + (b[i] & 0xff);
		}
		return retval;
	}
}
