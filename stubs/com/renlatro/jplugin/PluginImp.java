/*
 * Stand-in for the JPay plugin, another program that the app loads from assets/JPlugin.apk
 * (manifest: stubs/plugin/AndroidManifest.xml). The JVM cannot run dex, so PluginLoader's
 * DexClassLoader finds this class through its parent loader.
 */
package com.renlatro.jplugin;

import com.renlatro.sdk.IPlugin;
import com.renlatro.sdk.JpayFuncImpl;

public class PluginImp implements IPlugin {
	public PluginImp(JpayFuncImpl func) {
	}
}
