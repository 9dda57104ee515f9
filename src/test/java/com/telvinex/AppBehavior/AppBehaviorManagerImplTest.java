/*
 * Checks the app behavior manager against the entries it loads from its asset files, and checks
 * that the event XML handler keeps ObjParam items attached to their event. The first test launches
 * the player screen through the TestHost rule, passes the manager an event ID and two return
 * codes, and drains the main looper each time before looking for a dialog. The second test skips
 * the screen and parses an XML string straight into EventXMLAnalysis with a namespace-aware SAX
 * parser.
 */
package com.telvinex.AppBehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.TestHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The behavior manager with its three asset files, in the player screen as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBehaviorManagerImplTest {
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void idsWithoutAnEntryAreOnlyLogged() {
        // Launching with no URL is enough here: the manager is read through CommonFunc only after
        // the screen has started.
        host.launch(null);
        AppBehaviorManager behavior = CommonFunc.getAppBehaviorManager();
        // The adaptive streaming info event has no entry, so processEvent returns VO_OSMP_ERR_NONE
        // and shows nothing.
        assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE,
                behavior.processEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO.getValue(), 7, 0, null));
        // A return of 0 means no message was queued for this code.
        assertEquals(0, behavior.processReturnCode("Player open", 0x80000001));
        // Idling runs any work posted to the main looper, so the null check below cannot pass
        // merely because a dialog was not yet posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // VO_OSMP_ERR_STATUS has an entry: the call returns 1, and the message shown is the
        // operation name, a colon and the entry's text.
        assertEquals(1, behavior.processReturnCode("Player pause", VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS.getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Player pause: The player is in the wrong state.", TestHost.shownMessage());
    }

    @Test
    public void objParamItemsStayWithTheirEvent() throws Exception {
        String xml = "<Events><Event><EventId>0x02000010</EventId><ObjParam>"
                + "<item value=\"3\">three</item></ObjParam></Event></Events>";
        EventXMLAnalysis analysis = new EventXMLAnalysis();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), analysis);
        // Event IDs are keyed by Long, hence the L suffix; the value attribute "3" becomes the int
        // value and the element text the description.
        EventItem.Param param = analysis.getOSMPEventItem().get(0x02000010L).getObjParam().get(0);
        assertEquals(3, param.getParamValue());
        assertEquals("three", param.getDescription());
    }
}
