// Stands in for xUtils 2's HttpCache: keeps the text of answered GET requests for a minute.
package com.lidroid.xutils.http;

import java.util.HashMap;
import java.util.Map;

public class HttpCache {

	private static final long EXPIRY_MILLIS = 60 * 1000L;

	private final Map<String, String> results = new HashMap<String, String>();
	private final Map<String, Long> expiries = new HashMap<String, Long>();

	synchronized String get(String url) {
		Long expiry = expiries.get(url);
		return expiry != null && expiry > System.currentTimeMillis() ? results.get(url) : null;
	}

	synchronized void put(String url, String result) {
		results.put(url, result);
		expiries.put(url, System.currentTimeMillis() + EXPIRY_MILLIS);
	}

	public synchronized void clear() {
		results.clear();
		expiries.clear();
	}
}
