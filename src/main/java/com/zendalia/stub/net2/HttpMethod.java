package com.zendalia.stub.net2;

/**
 * the http request method
 */
public enum HttpMethod {
	Get, Post
}
