package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppPlayerCommonFeatures.APPCommonPlayerControlHelper;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.engine.ShadowVOCommonPlayerJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A player opens a PlayReady source with a licence manager; the licence server on 127.0.0.1 refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class VOOSMPLicenseManagerTest {
    private HttpServer mServer;
    private VOCommonPlayer mPlayer;

    @After
    public void tearDown() {
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(false);
        mPlayer.destroy();
        mServer.stop(0);
    }

    private void serve(String path, int status, byte[] body) {
        mServer.createContext(path, exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** A PlayReady object with one header record: the WRMHEADER, naming the licence URL, in UTF-16LE. */
    private static String playReadyObject(String laUrl) {
        byte[] xml = ("<WRMHEADER version=\"4.0.0.0\"><DATA><LA_URL>" + laUrl + "</LA_URL></DATA></WRMHEADER>")
                .getBytes(StandardCharsets.UTF_16LE);
        ByteBuffer pro = ByteBuffer.allocate(10 + xml.length).order(ByteOrder.LITTLE_ENDIAN);
        pro.putInt(10 + xml.length).putShort((short) 1).putShort((short) 1).putShort((short) xml.length).put(xml);
        return Base64.encodeToString(pro.array(), Base64.NO_WRAP);
    }

    @Test
    public void refusedLicenceEndsInTheDrmFailReportWithTheServersStatus() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
        serve("/a.m3u8", 200, ("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXT-X-KEY:METHOD=SAMPLE-AES,KEYFORMAT=\"com.microsoft.playready\",URI=\"data:text/plain;"
                + "charset=UTF-16;base64," + playReadyObject(base + "/licence") + "\"\n"
                + "#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        serve("/licence", 403, "refused".getBytes(StandardCharsets.UTF_8));
        mServer.start();

        AtomicInteger drmFail = new AtomicInteger(-1);
        ShadowVOCommonPlayerJNI.setLicenseAcceptedForTests(true);
        mPlayer = APPCommonPlayerControlHelper.createPlayer(RuntimeEnvironment.getApplication(), VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER);
        mPlayer.setOnEventListener(new VOCommonPlayerListener() {
            @Override
            public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID id, int param1, int param2, Object obj) {
                if (id == VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_DRM_FAIL) {
                    drmFail.set(param1);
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
        VOOSMPLicenseManager licenceManager = VOOSMPLicenseManager.newLicenseManager(pref.toString());
        licenceManager.addPreference(pref);
        VOOSMPOpenParam param = new VOOSMPOpenParam();
        param.setDecoderType(VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() | VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());
        param.setDrmLicenseManager(licenceManager);

        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, mPlayer.open(base + "/a.m3u8",
                VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC, VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT, param));
        for (int i = 0; i < 500 && drmFail.get() < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The acquisition ends on the main thread after the report; a refused licence leaves it failed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // 3: the client error that a 4xx status of the licence server gives.
        assertEquals(3, drmFail.get());
    }
}
