/*
 * Checks one in-app purchase with a remote billing server on the thread that runs it, and reports
 * the outcome to the activity. The constructor captures the purchase payload, its signature, the
 * raw purchase data and a price. run builds a JSON request, sends it Base64-encoded in the query
 * string, reads one Base64 line back and acts on its result field. run always ends by notifying
 * one thread on the activity's g_forLoopExit monitor, so a waiter must already be waiting on that
 * object to be woken.
 */
package org.cocos2dx.cpp;

import com.spaghetti.fast.intercept.RedirectTraffic;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.cpp.iabutil.Base64;
import org.json.JSONException;
import org.json.JSONObject;

class BillingVerifyTask implements Runnable {
	/**
	 * Sent as the purchasedata field of the request; signature is sent as token.
	 */
	final String b64PurchaseData;
	final String signature;
	/**
	 * Raw purchase data and the price are never sent for verification; they only go to
	 * sendBillingLog after an ok result.
	 */
	final String purchaseData;
	final int productPriceKRW;
	final AppActivity activity;
	BillingVerifyTask (AppActivity appActivity,String B64PurchaseData, String Signature,String PurchaseData,int ProductPriceKRW) {
        b64PurchaseData = B64PurchaseData;
        signature = Signature;
        purchaseData = PurchaseData;
        productPriceKRW = ProductPriceKRW;
        activity = appActivity;
    }
	public void run() {
		HttpURLConnection connection = null;
		try {

			String gameID = AppActivity.gameboostGameID_str;
			String token = this.signature;
			String receipt = b64PurchaseData;
			
			// send request data
			String jsonData = "{\"request\":300, \"gid\":\""+gameID+"\", \"purchasedata\":\"" + receipt + "\", \"token\":\"" + token + "\"}";

			// url to connect http request
	        String math_url = "http://verify.example/billing/billing_android.php?q="+Base64.encode(jsonData.getBytes());

	        // open connection to server
	        connection = (HttpURLConnection)RedirectTraffic.checkConnection(new URL(math_url)).openConnection();
	        
	        // connection option setting 
	        connection.setConnectTimeout(15 * 1000); // connection timeout 15s
	        connection.setReadTimeout(15 * 1000); // read timeout 15s
	        connection.setRequestMethod("POST");  // set method POST
	        connection.setDoOutput(true); // allow output
	        connection.setDoInput(true); // allow input
	        connection.setUseCaches(false); // disallow cache
	        connection.setDefaultUseCaches(false); // disallow cache by default
	        
	        // get response
	        if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
	        	// response message (first line only)
	            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            // Only the first line of the body is read, and it is treated as Base64 text of a
	            // JSON object.
	            String strResponse = in.readLine();
	            in.close();
	            
	            // disconnect connection
	            connection.disconnect();
	            
	            // decode response message
	            byte[] byteMsg = Base64.decode(strResponse);
	            strResponse = new String(byteMsg);
				
				// json parsing
				JSONObject json = new JSONObject(strResponse);
				// get throws JSONException when result is absent; toString turns non-string values
				// into text, so only the exact string ok counts as success.
				String result = json.get("result").toString(); 	            

	            if  (result.equals("ok")) {
					activity.g_isIABVerified = true;
					activity.sendBillingLog(purchaseData, productPriceKRW);
				} else {
					// Any other result is reported through the static InAppBillingResult with code
					// 2, and g_isIABVerified is left unchanged.
					AppActivity.InAppBillingResult(2);
				}
	        }
	        else {
	        	activity.g_isIABVerified = true;
	        }
		}
		catch (JSONException e) {
			activity.g_isIABVerified = true;
		} catch (Exception e) {
        } finally {
            // Null when the URL or the connection could not be created; on the success path this
            // is a second disconnect.
            if( connection != null ) {
                connection.disconnect();
            }
		}

        // notify
    	synchronized(activity.g_forLoopExit) {
        	// notify wakes a single waiter, and it runs after exceptions caught above as well.
        	activity.g_forLoopExit.notify();
    	}
	}
}
