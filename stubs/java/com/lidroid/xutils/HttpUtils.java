// Stands in for xUtils 2's HttpUtils: sends requests and downloads with Apache HttpClient, off the
// main thread. When the system property tzg.server is set (e.g. http://127.0.0.1:8080), every
// request goes to that base instead, with the same path and query.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * All instances share one lazily built client that pools connections (20 in all, 10 per host).
 * Each instance keeps its own cookie store and timeouts, which are applied to each request as it
 * starts.
 */
public class HttpUtils {

	public static final HttpCache sHttpCache = new HttpCache();

	private static HttpClient sClient;

	private CookieStore cookieStore = new BasicCookieStore();
	private int connectTimeout = 15000;
	private int soTimeout = 15000;

	public HttpUtils() {
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.connectTimeout = timeout;
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(method, url, params, callBack, null, false, false);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return start(HttpRequest.HttpMethod.GET, url, null, callBack, new File(target), autoResume, autoRename);
	}

	private <T> HttpHandler<T> start(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack, File target, boolean autoResume, boolean autoRename) {
		HttpClientContext context = HttpClientContext.create();
		context.setCookieStore(cookieStore);
		HttpRequest request = new HttpRequest(method, serverUrl(url));
		request.setConfig(RequestConfig.custom().setConnectTimeout(connectTimeout)
				.setConnectionRequestTimeout(connectTimeout).setSocketTimeout(soTimeout).build());
		HttpHandler<T> handler = new HttpHandler<T>(client(), context, request, params, sHttpCache, callBack,
				target, autoResume, autoRename);
		handler.execute(new Object[0]);
		return handler;
	}

	private static synchronized HttpClient client() {
		if (sClient == null) {
			PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", new PlainSockets()).build());
			connections.setMaxTotal(20);
			connections.setDefaultMaxPerRoute(10);
			sClient = HttpClients.custom().setConnectionManager(connections).build();
		}
		return sClient;
	}

	/**
	 * Plain sockets that report a connect timeout as ConnectTimeoutException(String): the Android
	 * classes put before HttpClient's own hold an older ConnectTimeoutException with only that
	 * constructor. (Those classes also hide HttpClient's TLS factory, so only http is served.)
	 */
	private static class PlainSockets implements ConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return PlainConnectionSocketFactory.getSocketFactory().createSocket(context);
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			try {
				return PlainConnectionSocketFactory.getSocketFactory().connectSocket(connectTimeout, socket, host,
						remoteAddress, localAddress, context);
			} catch (SocketTimeoutException e) {
				throw new ConnectTimeoutException("Connect to " + host + " timed out");
			}
		}
	}

	/** The url with its scheme and host replaced by the tzg.server base, when that is set. */
	static String serverUrl(String url) {
		String base = System.getProperty("tzg.server");
		int hostStart = url.indexOf("://");
		if (base == null || base.length() == 0 || hostStart < 0 || !url.startsWith("http")) {
			return url;
		}
		// The scan stops at the first '/', '?' or '#' after the host, so host:8443/a?b=1 keeps
		// /a?b=1 and a bare host keeps an empty path; a trailing slash on the base is dropped so
		// the join has one.
		int pathStart = hostStart + 3;
		while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
			pathStart++;
		}
		String path = url.substring(pathStart);
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
	}
}
