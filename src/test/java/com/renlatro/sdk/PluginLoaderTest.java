package com.renlatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {

	@Before
	public void clear() {
		PluginLoader.gPlugin = null;
		PluginLoader.apkVer = null;
	}

	@Test
	public void loadsThePluginFromAssetsOnce() {
		Application app = RuntimeEnvironment.getApplication();
		IPlugin plugin = PluginLoader.getInstance().load(app);
		assertTrue(plugin instanceof com.renlatro.jplugin.PluginImp);
		assertEquals("1.0.1", PluginLoader.apkVer);
		assertSame(plugin, PluginLoader.getInstance().load(app));
	}

	@Test
	public void noPluginInAssetsGivesNull() {
		final Application app = RuntimeEnvironment.getApplication();
		final Resources empty = new Resources(new AssetManager(), app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration());
		ContextWrapper noAssets = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return empty;
			}
		};
		assertNull(PluginLoader.getInstance().load(noAssets));
	}
}
