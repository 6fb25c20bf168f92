/*
 * Persists a one-way "active" flag in private shared preferences. It reads false until setActive
 * writes true, and nothing here sets it back to false.
 */
package com.zendalia.stub.active;

import android.content.Context;
import android.content.SharedPreferences;

public class ActiveSettings {

    private Context context;
    private SharedPreferences prefs = null;

    public ActiveSettings(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("active_settings", Context.MODE_PRIVATE);
    }

    public boolean isActive() {
        return prefs.getBoolean("active", false);
    }

    public void setActive() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("active", true);
        // commit writes synchronously, so isActive returns true as soon as this call returns.
        editor.commit();
    }
}
