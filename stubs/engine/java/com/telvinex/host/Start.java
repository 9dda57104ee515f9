/*
 * Stand-in for the Android host of the start command (./start [URL]): the screen and the finger
 * that a device would give. It runs the app under Robolectric outside the tests: the Application
 * of the manifest, then its launcher activity with the URL as the intent's data. It prints what
 * the screen shows (each visible view's id and text, with a showing dialog on top) and the app's
 * log, saves a PNG of the screen, then reads commands from stdin, each followed by the new screen:
 *   tap <id or text>, type <id> <text>, back, wait <seconds>, shot <file.png>, quit
 * Activities that the app starts come on top; one that finishes goes, and the one below comes
 * back. It is not a test and accepts no licence.
 */
package com.telvinex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final long STEP_MS = 50;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private int mLogsShown = 0;
    private int mToastsShown = 0;

    public static void main(String[] args) {
        System.setProperty("start.url", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Request.method(Start.class, "session"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What a device has and Robolectric lacks: the battery's sticky broadcast, a process list.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100).putExtra("scale", 100));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String url = System.getProperty("start.url");
        if (!url.isEmpty()) {
            launch.setData(Uri.parse(url));
        }
        push(launch);
        settle(300);
        show();
        shot(System.getProperty("start.png", "start.png"));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!mStack.isEmpty() && (line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 2);
            String arg = words.length > 1 ? words[1] : "";
            System.out.println("> " + line.trim());
            try {
                if (words[0].equals("quit")) {
                    break;
                } else if (words[0].equals("tap")) {
                    tap(arg);
                } else if (words[0].equals("type")) {
                    String[] idText = arg.split("\\s+", 2);
                    ((TextView) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                } else if (words[0].equals("back")) {
                    back();
                } else if (words[0].equals("wait")) {
                    settle((long) (Double.parseDouble(arg) * 1000));
                } else if (words[0].equals("shot")) {
                    shot(arg);
                    continue;
                } else if (!words[0].isEmpty()) {
                    System.out.println("commands: tap <id or text>, type <id> <text>, back, wait <seconds>, shot <file.png>, quit");
                    continue;
                }
                settle(300);
            } catch (Throwable t) {
                System.out.println("error: " + t);
                settle(300);
            }
            if (mStack.isEmpty()) {
                System.out.println("== the app has closed");
                break;
            }
            show();
        }
        while (!mStack.isEmpty()) {
            pop();
        }
        settle(100);
        printLog();
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    /**
     * The last shown dialog that still shows, or null.
     */
    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        return (dialog != null) ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (below != null) {
            below.pause();
        }
        mStack.add(Robolectric.buildActivity(activityClass, intent).setup());
        if (below != null) {
            below.stop();
        }
    }

    private void pop() {
        ActivityController<? extends Activity> gone = mStack.remove(mStack.size() - 1);
        gone.pause();
        if (!mStack.isEmpty()) {
            mStack.get(mStack.size() - 1).restart().resume();
        }
        gone.stop().destroy();
    }

    /**
     * Runs the main looper for ms of real and looper time, then takes in the activities that were
     * started or finished meanwhile.
     */
    private void settle(long ms) throws Exception {
        for (long t = 0; t < ms && !mStack.isEmpty(); t += STEP_MS) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Intent started = shadowOf(top()).getNextStartedActivity();
            if (started != null) {
                push(started);
            } else if (top().isFinishing()) {
                pop();
            }
        }
    }

    private void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            top().finish();
        }
    }

    /**
     * Clicks the view: a row of a list as an item click, else the view or its nearest clickable
     * parent.
     */
    private void tap(String idOrText) {
        View view = find(idOrText);
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private View find(String idOrText) {
        View view = find(topWindow(), idOrText);
        if (view == null) {
            throw new IllegalArgumentException("no visible view with id or text \"" + idOrText + "\"");
        }
        return view;
    }

    private static View find(View view, String idOrText) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (idOrText.equals(idName(view)) || view instanceof TextView && idOrText.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        // Ids made at run time (no package byte) have no name.
        if (view.getId() == View.NO_ID || view.getId() >>> 24 == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void show() {
        System.out.println("== " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\"");
        print(top().getWindow().getDecorView(), "  ");
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("== dialog " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        while (mToastsShown < ShadowToast.shownToastCount()) {
            mToastsShown++;
            System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        printLog();
    }

    /**
     * One line for each visible view that has an id or a text, indented by depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        StringBuilder line = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
            }
        } else if (view instanceof ProgressBar) {
            line.append(' ').append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
        }
        if (id != null || line.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "") + line
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The app's log lines since the last print, info level and above.
     */
    private void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; mLogsShown < logs.size(); mLogsShown++) {
            ShadowLog.LogItem item = logs.get(mLogsShown);
            if (item.type >= Log.INFO) {
                System.out.println("log " + "VDIWEA".charAt(item.type - Log.VERBOSE) + "/" + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Saves the activity's window with a showing dialog drawn over its middle.
     */
    private void shot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + new File(file).getAbsolutePath());
    }
}
