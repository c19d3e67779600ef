// Stands in for xUtils 2's HttpHandler: one request (or file download) made with Apache HttpClient on
// the priority task pool, its steps handed to the RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpHandler<T> extends com.lidroid.xutils.task.PriorityAsyncTask<Object, Object, Void> {

	private static final int UPDATE_START = 1;
	private static final int UPDATE_LOADING = 2;
	private static final int UPDATE_FAILURE = 3;
	private static final int UPDATE_SUCCESS = 4;

	private final HttpClient client;
	private final HttpContext context;
	private final HttpRequest request;
	private final RequestParams params;
	private final HttpCache cache;
	private final RequestCallBack<T> callBack;
	private final File target;
	private final boolean autoResume;
	private final boolean autoRename;

	/**
	 * target null: the body is read as text. Otherwise it is written to target (appended to what is
	 * there when autoResume and the server sends the rest; renamed after the server's file name when
	 * autoRename).
	 */
	public HttpHandler(HttpClient client, HttpContext context, HttpRequest request, RequestParams params,
			HttpCache cache, RequestCallBack<T> callBack, File target, boolean autoResume, boolean autoRename) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.params = params;
		this.cache = cache;
		this.callBack = callBack;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
	}

	public void cancel() {
		super.cancel();
		request.abort();
	}

	@Override
	protected Void doInBackground(Object... ignored) {
		publishProgress(UPDATE_START);
		try {
			String url = request.getURI().toString();
			boolean cacheable = target == null && HttpRequest.HttpMethod.GET.toString().equals(request.getMethod());
			String cached = cacheable ? cache.get(url) : null;
			if (cached != null) {
				publishProgress(UPDATE_SUCCESS, cached);
				return null;
			}
			if (params != null) {
				for (Header header : params.headers) {
					request.addHeader(header);
				}
				request.setEntity(params.bodyEntity);
			}
			long resumeFrom = target != null && autoResume && target.isFile() ? target.length() : 0;
			if (resumeFrom > 0) {
				request.addHeader("Range", "bytes=" + resumeFrom + "-");
			}
			HttpResponse response = client.execute(request, context);
			try {
				int status = response.getStatusLine().getStatusCode();
				if (target != null && resumeFrom > 0 && status == 416) {
					// The file was already complete.
					publishProgress(UPDATE_SUCCESS, target);
				} else if (status >= 300) {
					String reason = response.getStatusLine().getReasonPhrase();
					publishProgress(UPDATE_FAILURE, new HttpException(status, reason), reason);
				} else if (target == null) {
					String result = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					if (cacheable) {
						cache.put(url, result);
					}
					publishProgress(UPDATE_SUCCESS, result);
				} else {
					publishProgress(UPDATE_SUCCESS, download(response, status == 206 ? resumeFrom : 0));
				}
			} finally {
				EntityUtils.consumeQuietly(response.getEntity());
				if (response instanceof CloseableHttpResponse) {
					((CloseableHttpResponse) response).close();
				}
			}
		} catch (Throwable e) {
			publishProgress(UPDATE_FAILURE, new HttpException(e), e.toString());
		}
		return null;
	}

	private File download(HttpResponse response, long resumeFrom) throws Exception {
		HttpEntity entity = response.getEntity();
		long total = resumeFrom + (entity == null ? 0 : entity.getContentLength());
		long current = resumeFrom;
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(target, resumeFrom > 0);
		try {
			if (entity != null) {
				InputStream in = entity.getContent();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (isCancelled()) {
						throw new InterruptedException("cancelled");
					}
					out.write(buffer, 0, n);
					current += n;
					publishProgress(UPDATE_LOADING, total, current);
				}
			}
		} finally {
			out.close();
		}
		Header disposition = response.getFirstHeader("Content-Disposition");
		if (autoRename && disposition != null && disposition.getValue().contains("filename=")) {
			String name = disposition.getValue().replaceFirst(".*filename=\"?([^\";]+)\"?.*", "$1");
			File renamed = new File(target.getParentFile(), new File(name).getName());
			if (target.renameTo(renamed)) {
				return renamed;
			}
		}
		return target;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onProgressUpdate(Object... values) {
		switch ((Integer) values[0]) {
			case UPDATE_START:
				callBack.onStart();
				break;
			case UPDATE_LOADING:
				callBack.onLoading((Long) values[1], (Long) values[2], false);
				break;
			case UPDATE_FAILURE:
				callBack.onFailure((HttpException) values[1], (String) values[2]);
				break;
			case UPDATE_SUCCESS:
				callBack.onSuccess(new ResponseInfo<T>((T) values[1]));
				break;
		}
	}

	@Override
	protected void onCancelled() {
		callBack.onCancelled();
	}
}
