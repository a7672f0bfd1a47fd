/*
 * Blocks the caller until a background purchase check finishes and returns its verdict, and writes
 * billing results to the log; verifyPurchase and its worker thread share g_isIABVerified and the
 * g_forLoopExit lock.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

public class AppActivity extends Activity {
	// the game's id, sent as gid
	public static String gameboostGameID_str = "";
	boolean g_isIABVerified = false;
	final Object g_forLoopExit = new Object();

	// asks the billing server to verify a purchase and waits for its answer
	public boolean verifyPurchase(String b64PurchaseData, String signature, String purchaseData, int productPriceKRW) {
		// Reset first, so a verdict left over from an earlier call is never returned.
		g_isIABVerified = false;
		synchronized(g_forLoopExit) {
			// If the worker notifies under this lock, it cannot do so before wait has released the
			// lock.
			new Thread(new BillingVerifyTask(this, b64PurchaseData, signature, purchaseData, productPriceKRW)).start();
			try {
				g_forLoopExit.wait();
			} catch (InterruptedException e) {
			}
		}
		return g_isIABVerified;
	}

	void sendBillingLog(String purchaseData, int productPriceKRW) {
		Log.i("AppActivity", "verified purchase " + purchaseData + " for " + productPriceKRW + " KRW");
	}

	// the game's native side is not in this project: log the code
	static void InAppBillingResult(int result) {
		Log.i("AppActivity", "InAppBillingResult " + result);
	}
}
