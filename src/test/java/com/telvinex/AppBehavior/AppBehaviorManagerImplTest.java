package com.telvinex.AppBehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.OptionMenu;
import com.telvinex.AppUI.OptionMenuActivity;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * The behavior manager with its three asset files, in the player screen as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBehaviorManagerImplTest {
    private HttpServer mServer;
    private String mBase;
    private ActivityController<BasePlayer> mController;
    private BasePlayer mPlayer;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/a.m3u8", exchange -> {
            byte[] bytes = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mController = Robolectric.buildActivity(BasePlayer.class,
                new Intent(Intent.ACTION_MAIN).setData(Uri.parse(mBase + "/a.m3u8"))).setup();
        mPlayer = mController.get();
    }

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mServer.stop(0);
    }

    /** Lets the engine's thread and the main looper run for ms. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String shownMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void optionFileLoadsIntoFragmentsAndItems() {
        AppBehaviorManager behavior = new AppBehaviorManagerImpl(RuntimeEnvironment.getApplication(), null);

        assertEquals(10, behavior.getOptionFragments().size());
        assertEquals("Network", behavior.getOptionFragments().get(2).getFragmentTitle());
        for (AppBehaviorManagerImpl.OPTION_ID id : AppBehaviorManagerImpl.OPTION_ID.values()) {
            assertNotNull(id.name(), behavior.getOptionItemByID(id.getValue()));
        }
        OptionItem decoder = behavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_VIDEODECODERTYPE_ID.getValue());
        assertEquals(2, decoder.getUIType());
        assertEquals(4, decoder.getValueListItemCount());
        assertEquals(4, decoder.getSelect());
        assertEquals("Engine and decoder", decoder.getPreferenceCategoryTitle());
    }

    @Test
    public void optionSavedInTheOptionScreenReachesTheEngineAtTheNextOpen() throws Exception {
        mPlayer.findViewById(R.id.btnOptions).performClick();
        OptionMenuActivity options = Robolectric.buildActivity(OptionMenuActivity.class,
                shadowOf(mPlayer).getNextStartedActivity()).setup().get();
        ((ListView) options.findViewById(R.id.optionHeaders)).performItemClick(null, 2, 2);
        OptionMenu network = Robolectric.buildActivity(OptionMenu.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        ((CheckBoxPreference) network.findPreference("304")).setChecked(true);
        ((EditTextPreference) network.findPreference("305")).setText("7");
        run(100);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(mPlayer).getBoolean("304", false));
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(mPlayer).getString("305", null));
        mPlayer.findViewById(R.id.btnPlay).performClick();
        run(500);
        Object jni = ReflectionHelpers.getField(CommonFunc.getUIPlayer().getCommplayer(), "mJNI");
        assertEquals(7, ((ShadowVOCommonPlayerJNI) Shadow.extract(jni)).engine().settings.get("HTTPRetryTimeout"));
    }

    @Test
    public void failedOpenShowsTheMessageOfItsEventEntry() throws Exception {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        ((EditText) mPlayer.findViewById(R.id.etUrl)).setText(mBase + "/missing.m3u8");
        mPlayer.findViewById(R.id.btnPlay).performClick();
        run(1000);

        assertEquals("The content cannot be opened: an unknown error", shownMessage());
    }

    @Test
    public void idsWithoutAnEntryAreOnlyLogged() throws Exception {
        AppBehaviorManager behavior = CommonFunc.getAppBehaviorManager();
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE,
                behavior.processEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue(), 7, 0, null));
        assertEquals(0, behavior.processReturnCode("Player open", 0x80000001));
        run(100);
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals(1, behavior.processReturnCode("Player pause", VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue()));
        run(100);
        assertEquals("Player pause: The player is in the wrong state.", shownMessage());
    }
}
