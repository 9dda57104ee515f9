package com.telvinex.AppBehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppUI.BasePlayer;
import com.telvinex.AppUI.OptionMenu;
import com.telvinex.AppUI.OptionMenuActivity;
import com.telvinex.AppUI.R;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The behavior manager with its three asset files, in the player screen as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBehaviorManagerImplTest {
    @Rule
    public final TestHost host = new TestHost();
    private BasePlayer mPlayer;

    @Before
    public void setUp() {
        mPlayer = host.launch(host.serve("/a.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n"));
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
    public void optionSavedInTheOptionScreenReachesTheEngineAtTheNextOpen() {
        mPlayer.findViewById(R.id.btnOptions).performClick();
        OptionMenuActivity options = Robolectric.buildActivity(OptionMenuActivity.class,
                shadowOf(mPlayer).getNextStartedActivity()).setup().get();
        ((ListView) options.findViewById(R.id.optionHeaders)).performItemClick(null, 2, 2);
        OptionMenu network = Robolectric.buildActivity(OptionMenu.class,
                shadowOf(options).getNextStartedActivity()).setup().get();
        ((CheckBoxPreference) network.findPreference("304")).setChecked(true);
        ((EditTextPreference) network.findPreference("305")).setText("7");

        assertTrue(PreferenceManager.getDefaultSharedPreferences(mPlayer).getBoolean("304", false));
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(mPlayer).getString("305", null));
        mPlayer.findViewById(R.id.btnPlay).performClick();
        assertEquals(7, TestHost.engine(CommonFunc.getUIPlayer().getCommplayer()).settings.get("HTTPRetryTimeout"));
    }

    @Test
    public void failedOpenShowsTheMessageOfItsEventEntry() {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        ((EditText) mPlayer.findViewById(R.id.etUrl)).setText(host.url("/missing.m3u8"));
        mPlayer.findViewById(R.id.btnPlay).performClick();

        TestHost.until("a message", () -> TestHost.shownMessage() != null);
        assertEquals("The content cannot be opened: an unknown error", TestHost.shownMessage());
    }

    @Test
    public void idsWithoutAnEntryAreOnlyLogged() {
        AppBehaviorManager behavior = CommonFunc.getAppBehaviorManager();
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE,
                behavior.processEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue(), 7, 0, null));
        assertEquals(0, behavior.processReturnCode("Player open", 0x80000001));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals(1, behavior.processReturnCode("Player pause", VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Player pause: The player is in the wrong state.", TestHost.shownMessage());
    }
}
