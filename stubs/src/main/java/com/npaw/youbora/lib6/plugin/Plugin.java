/*
 * Stand-in for the plugin of the Youbora lib6 analytics library, which no registry serves. It keeps
 * its options, context, activity and adapter and sends nothing anywhere: what the adapter reports
 * stays in the adapter, to be read back there.
 */
package com.npaw.youbora.lib6.plugin;

import android.app.Activity;
import android.content.Context;

import com.npaw.youbora.lib6.adapter.PlayerAdapter;

public class Plugin {

    private final Options options;
    private final Context context;
    private Activity activity;
    private PlayerAdapter<?> adapter;

    public Plugin(Options options, Context context) {
        this.options = options;
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdapter(PlayerAdapter<?> adapter) {
        this.adapter = adapter;
    }
}
