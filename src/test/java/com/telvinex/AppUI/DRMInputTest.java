/*
 * Picks a DRM radio button on the player screen by its label, clicks Play, and inspects the
 * settings the engine shadow recorded for the player that Play made. Each Play makes a new
 * VOCommonPlayer, so picking AES 128 and then None checks both that the DRM library reaches the
 * new player and that None leaves it unset.
 */
package com.telvinex.AppUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The DRM chosen in the player screen's DRM input goes to the player made at the next Play.
 */
@RunWith(RobolectricTestRunner.class)
public class DRMInputTest {
    @Rule
    public final TestHost host = new TestHost();

    /**
     * Only the button whose label equals drm ends up checked; if no label matches, none is
     * checked.
     */
    private static VOCommonPlayer pickAndPlay(BasePlayer screen, String drm) {
        RadioGroup drms = (RadioGroup) screen.findViewById(R.id.rgDRM);
        for (int i = 0; i < drms.getChildCount(); i++) {
            RadioButton button = (RadioButton) drms.getChildAt(i);
            button.setChecked(button.getText().toString().equals(drm));
        }
        screen.findViewById(R.id.btnPlay).performClick();
        return CommonFunc.getUIPlayer().getCommplayer();
    }

    @Test
    public void aes128PickedGoesToTheNextPlayerAndNoneReplacesIt() {
        BasePlayer screen = host.launch(null);

        VOCommonPlayer aes = pickAndPlay(screen, "AES 128");
        // The DRMLibrary setting is a pair of strings, recorded as the engine shadow received it.
        assertArrayEquals(new String[]{"voDRM_TelviNex_AES128", "voGetDRMAPI"},
                (String[]) TestHost.engine(aes).settings.get("DRMLibrary"));

        VOCommonPlayer none = pickAndPlay(screen, "None");
        // Play made a new player rather than reusing the AES 128 one.
        assertNotSame(aes, none);
        assertNull(TestHost.engine(none).settings.get("DRMLibrary"));
    }
}
