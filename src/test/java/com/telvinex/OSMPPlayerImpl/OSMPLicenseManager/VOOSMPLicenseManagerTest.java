/*
 * Robolectric test of a DRM failure. The playlist's SAMPLE-AES key carries a PlayReady object that
 * names a licence URL, and that URL is served with status 403. playReadyObject builds the object
 * in little-endian bytes and Base64-encodes it into a data URI. The player is opened
 * asynchronously with a licence manager in its open parameters. A listener records the first
 * argument of each DRM fail event, and the test polls until one arrives and then checks its code.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerControlHelper;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.TestHost;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player opens a PlayReady source with a licence manager; the licence server on 127.0.0.1 refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class VOOSMPLicenseManagerTest {
    @Rule
    public final TestHost host = new TestHost();
    private VOCommonPlayer mPlayer;

    @After
    public void tearDown() {
        // The player stays null if the test fails before createPlayer, so destroy is only called
        // when one exists.
        if (mPlayer != null) {
            mPlayer.destroy();
        }
    }

    /** A PlayReady object with one header record: the WRMHEADER, naming the licence URL, in UTF-16LE. */
    private static String playReadyObject(String laUrl) {
        byte[] xml = ("<WRMHEADER version=\"4.0.0.0\"><DATA><LA_URL>" + laUrl + "</LA_URL></DATA></WRMHEADER>")
                .getBytes(StandardCharsets.UTF_16LE);
        // The 10 bytes are the header fields: a 4-byte total length and three 2-byte fields. For
        // example, 200 bytes of XML give a 210-byte object.
        ByteBuffer pro = ByteBuffer.allocate(10 + xml.length).order(ByteOrder.LITTLE_ENDIAN);
        // The fields are the total length, a record count of 1, a record type of 1 and the
        // record's byte length, followed by the UTF-16LE XML itself.
        pro.putInt(10 + xml.length).putShort((short) 1).putShort((short) 1).putShort((short) xml.length).put(xml);
        return Base64.encodeToString(pro.array(), Base64.NO_WRAP);
    }

    @Test
    public void refusedLicenceEndsInTheDrmFailReportWithTheServersStatus() {
        String licence = host.serve("/licence", 403, "refused".getBytes(StandardCharsets.UTF_8));
        String url = host.serve("/a.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXT-X-KEY:METHOD=SAMPLE-AES,KEYFORMAT=\"com.microsoft.playready\",URI=\"data:text/plain;"
                + "charset=UTF-16;base64," + playReadyObject(licence) + "\"\n"
                + "#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n");

        // The events may arrive on a thread other than the one polling in until(), so the list is
        // a copy-on-write one that can be read while it is being added to.
        List<Integer> drmFails = new CopyOnWriteArrayList<>();
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mPlayer = APPCommonPlayerControlHelper.createPlayer(RuntimeEnvironment.getApplication(), VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER);
        mPlayer.setOnEventListener(new VOCommonPlayerListener() {
            @Override
            public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj) {
                if (id == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL) {
                    drmFails.add(param1);
                }
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }

            @Override
            public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID id, int param1, int param2, Object obj) {
                return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
        });
        HashMap<String, Object> pref = new HashMap<>();
        pref.put("DRM_TYPE", 1);
        // HashMap.toString() gives "{DRM_TYPE=1}" here. The same map is then also added as a
        // preference.
        VOOSMPLicenseManager licenceManager = VOOSMPLicenseManager.newLicenseManager(pref.toString());
        licenceManager.addPreference(pref);
        VOOSMPOpenParam param = new VOOSMPOpenParam();
        // The two decoder flags are combined with a bitwise OR, which asks for software decoding
        // of both video and audio.
        param.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        param.setDrmLicenseManager(licenceManager);

        // An asynchronous open returns ERR_NONE straight away; the licence refusal comes later,
        // only as an event.
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, mPlayer.open(url,
                VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, param));
        TestHost.until("the DRM fail report", () -> !drmFails.isEmpty());
        // 3: the client error that a 4xx status of the licence server gives.
        assertEquals(3, (int) drmFails.get(0));
    }
}
