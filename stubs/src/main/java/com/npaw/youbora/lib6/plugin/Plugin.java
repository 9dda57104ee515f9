/*
 * Stand-in for the plugin of the Youbora lib6 analytics library, which no registry serves. It sends
 * nothing anywhere: what the adapter reports stays in the adapter, to be read back there.
 */
package com.npaw.youbora.lib6.plugin;

import android.app.Activity;
import android.content.Context;

import com.npaw.youbora.lib6.adapter.PlayerAdapter;

public class Plugin {

    public Plugin(Options options, Context context) {
    }

    public void setActivity(Activity activity) {
    }

    public void setAdapter(PlayerAdapter<?> adapter) {
    }
}
