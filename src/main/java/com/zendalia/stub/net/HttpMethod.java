package com.zendalia.stub.net;

/**
 * the http request method
 */
public enum HttpMethod {
	Get, Post
}
