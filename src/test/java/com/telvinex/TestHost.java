package com.telvinex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATE;
import com.telvinex.engine.Engine;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the host gives a test: files served on 127.0.0.1 (a free port), the launcher's player
 * screen, and the main looper run while the engine's threads work. After each test it closes the
 * screen, sets the licence switch back and stops the server.
 */
public class TestHost extends ExternalResource {
    /** The paths asked of the server, in order. */
    public final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    private HttpServer mServer;
    private ActivityController<BasePlayer> mScreen;

    /** Serves body at path; returns its URL. */
    public String serve(String path, String body) {
        return serve(path, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves body with the status at path; returns its URL. */
    public String serve(String path, int status, byte[] body) {
        if (mServer == null) {
            try {
                mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mServer.start();
        }
        mServer.createContext(path, exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return url(path);
    }

    /** The URL of path on the server. */
    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** Starts the player screen as the launcher does, with url (may be null) as the intent's data. */
    public BasePlayer launch(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        mScreen = Robolectric.buildActivity(BasePlayer.class, intent).setup();
        return mScreen.get();
    }

    /** Taps Play on the player screen and runs the main looper until the player plays. */
    public void play() {
        mScreen.get().findViewById(R.id.btnPlay).performClick();
        until("playback", () -> CommonFunc.getUIPlayer().getPlayerState() == VO_OSMP_STATE.VO_OSMP_STATE_PLAYING);
    }

    /**
     * Runs the main looper, its clock held, while the engine's threads work, until done holds;
     * fails after 10 s.
     */
    public static void until(String what, BooleanSupplier done) {
        runUntil(what, Duration.ZERO, done);
    }

    /**
     * The same with the main looper's clock, and so the playback clock, moving on 10 ms a step, for
     * what comes with playback time or after a delay.
     */
    public static void playUntil(String what, BooleanSupplier done) {
        runUntil(what, Duration.ofMillis(10), done);
    }

    private static void runUntil(String what, Duration step, BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            assertTrue("no " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the alert dialog shown last, or null while none shows. */
    public static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** The engine stand-in behind the player. */
    public static Engine engine(VOCommonPlayer player) {
        Object jni = ReflectionHelpers.getField(player, "mJNI");
        return ((ShadowVOCommonPlayerJNI) Shadow.extract(jni)).engine();
    }

    /** Grants the manifest's permissions, as a device does at install. */
    @Override
    protected void before() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Override
    protected void after() {
        try {
            if (mScreen != null) {
                mScreen.pause().stop().destroy();
            }
        } finally {
            ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
            if (mServer != null) {
                mServer.stop(0);
            }
        }
    }
}
