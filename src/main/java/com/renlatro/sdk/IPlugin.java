package com.renlatro.sdk;

/**
 * The type of the plugin that PluginLoader builds from assets/JPlugin.apk.
 */
public interface IPlugin {
}
