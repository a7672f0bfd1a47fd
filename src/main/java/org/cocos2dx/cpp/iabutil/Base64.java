/*
 * Passes both directions to android.util.Base64 with the NO_WRAP flag, turning bytes into a
 * one-line string and back.
 */
package org.cocos2dx.cpp.iabutil;

// standard base64, no line breaks
public class Base64 {
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String source) {
		return android.util.Base64.decode(source, android.util.Base64.NO_WRAP);
	}
}
