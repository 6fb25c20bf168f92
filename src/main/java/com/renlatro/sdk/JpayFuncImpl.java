package com.renlatro.sdk;

/**
 * Handed to the plugin's constructor by PluginLoader.
 */
public class JpayFuncImpl {
	public JpayFuncImpl() {
	}
}
