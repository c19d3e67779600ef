// Stands in for xUtils 2's HttpRequest: an HttpClient request of any method, with a body where
// one is set.
package com.lidroid.xutils.http.client;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String uri) {
		this.method = method;
		setURI(URI.create(uri));
	}

	@Override
	public String getMethod() {
		return method.toString();
	}

	public enum HttpMethod {
		GET, POST
	}
}
