/*
 * Stand-in for androidx.multidex.MultiDexApplication, which is served only as an Android archive.
 * On this host every class is on one class path, so there is nothing to install: it is the plain
 * Application that the app's MyApplication extends.
 */
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
