package com.spaghetti.fast.intercept;

// stand-in for the outside helper SDK, which can't be had: the system property
// redirect.HOST=ADDRESS:PORT sends HOST's traffic to that address

import java.net.MalformedURLException;
import java.net.URL;

public class RedirectTraffic {
	public static URL checkConnection(URL url) throws MalformedURLException {
		String address = System.getProperty("redirect." + url.getHost());
		// Only the host and port change; the protocol, path and query are kept.
		return address == null ? url : new URL(url.getProtocol() + "://" + address + url.getFile());
	}
}
