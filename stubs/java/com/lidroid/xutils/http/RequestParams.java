// Stands in for xUtils 2's RequestParams: the headers and body that HttpUtils sends.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	final List<Header> headers = new ArrayList<Header>();
	HttpEntity bodyEntity;

	public RequestParams() {
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}
}
