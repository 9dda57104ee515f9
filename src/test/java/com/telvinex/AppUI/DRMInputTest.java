package com.telvinex.AppUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.engine.Engine;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The DRM chosen in the player screen's DRM input goes to the player made at the next Play.
 */
@RunWith(RobolectricTestRunner.class)
public class DRMInputTest {

    private static Engine engineOf(VOCommonPlayer player) {
        Object jni = ReflectionHelpers.getField(player, "mJNI");
        return ((ShadowVOCommonPlayerJNI) Shadow.extract(jni)).engine();
    }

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
        ActivityController<BasePlayer> controller = Robolectric.buildActivity(BasePlayer.class).setup();
        BasePlayer screen = controller.get();

        VOCommonPlayer aes = pickAndPlay(screen, "AES 128");
        assertArrayEquals(new String[]{"voDRM_TelviNex_AES128", "voGetDRMAPI"},
                (String[]) engineOf(aes).settings.get("DRMLibrary"));

        VOCommonPlayer none = pickAndPlay(screen, "None");
        assertNotSame(aes, none);
        assertNull(engineOf(none).settings.get("DRMLibrary"));
        controller.pause().stop().destroy();
    }
}
