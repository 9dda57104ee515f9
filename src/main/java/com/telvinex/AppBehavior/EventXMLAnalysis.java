/*
 * Parses event-definition XML with SAX and sorts each event into one of three maps keyed by event
 * id. The map is chosen by the element that wraps the event: Event, DLEvent or UIEvent.
 * startElement creates the current event and param objects, and characters() collects text.
 * endElement turns that text into fields and files finished params and events. Text gathers in one
 * shared buffer that is emptied at every end tag, so a leaf element's text is whatever arrived
 * since the previous end tag. After parsing, callers read the three maps through the
 * package-private getters.
 */
package com.telvinex.AppBehavior;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventXMLAnalysis extends DefaultHandler {
    private static final String TAG = "EventXMLAnalysis";
    private static final String EVENT_ID = "EventId";
    private static final String ENABLE = "Enable";
    private static final String ACTION = "Action";
    private static final String APP_BEHAVIOR = "AppBehavior";
    private static final String DESCRIPTION = "Description";

    private static final String PARAM1 = "Param1";
    private static final String PARAM2 = "Param2";
    private static final String ITEM = "item";
    private static final String VALUE = "value";
    private static final String OBJPARAM = "ObjParam";

    private static final String EVENT = "Event";
    private static final String DLEVENT = "DLEvent";
    private static final String UIEvent = "UIEvent";

    /**
     * Shared by all elements and emptied at each end tag, so a parent's text only holds what came
     * after its last child closed.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Keyed by the id parsed from EventId; a later event with the same id replaces the earlier one
     * in the same map.
     */
    private HashMap<Long, EventItem> mOSMPEventItems = new HashMap<Long, EventItem>();
    private HashMap<Long, EventItem> mDownloadEventItems = new HashMap<Long, EventItem>();
    private HashMap<Long, EventItem> mAppEventItems = new HashMap<Long, EventItem>();

    /**
     * Null outside an event, so a field tag there makes endElement throw a NullPointerException,
     * which is caught and logged.
     */
    private EventItem mEventItem = null;
    private EventItem.Param mParam1 = null;
    private EventItem.Param mParam2 = null;
    private EventItem.Param mObjParam = null;
    /**
     * These flags are true from a Param1/Param2/ObjParam start tag to its end tag, and they decide
     * which list an item joins.
     */
    private boolean mIsParam1 = false;
    private boolean mIsParam2 = false;
    private boolean mIsObjParam = false;

    HashMap<Long, EventItem> getOSMPEventItem(){
        return mOSMPEventItems;
    }

    HashMap<Long, EventItem> getDownloadEventItem(){
        return mDownloadEventItems;
    }

    HashMap<Long, EventItem> getAppEventItem(){
        return mAppEventItems;
    }

    // Param being filled: Param2 first, then Param1, then ObjParam
    private EventItem.Param getCurParam(){
        if(mParam2 != null){
            return mParam2;
        }
        else if(mParam1 != null){
            return mParam1;
        }
        else{
            return mObjParam;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        stringBuffer.append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        // A new event starts for all three kinds alike; its category and target map are chosen
        // only when its end tag arrives.
        if(localName.equals(EVENT)|| localName.equals(DLEVENT) || localName.equals(UIEvent)){
            mEventItem = new EventItem();
        }
        else if(localName.equals(PARAM1)){
            mIsParam1 = true;
        }
        else if(localName.equals(PARAM2)){
            mIsParam2 = true;
        }
        else if(localName.equals(OBJPARAM)){
            mIsObjParam = true;
        }
        else if(localName.equals(ITEM)){
            if(mIsParam1){
                // Each Param is an inner instance bound to the event currently being built.
                mParam1 = mEventItem.new Param();
            }
            else if(mIsParam2){
                mParam2 = mEventItem.new Param();
            }
            else if(mIsObjParam){
                mObjParam = mEventItem.new Param();
            }

            // The numeric value comes from the item's value attribute; its text content becomes
            // the description when the item ends.
            String szValue = attributes.getValue(VALUE);

            try {

                getCurParam().setParamValue(CommonFunc.parseNumber(szValue));
            }
            catch (NullPointerException ne){
                ne.printStackTrace();
                voLog.e(TAG, "Fail to set attribute for null pointer, please check.");
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Trimmed text collected since the previous end tag.
        String szStringBuffer = stringBuffer.toString().trim();

        try {

            if (localName.equals(EVENT) || localName.equals(DLEVENT) || localName.equals(UIEvent)) {
                if (localName.equals(EVENT)) {
                    // The category is stored as the enum ordinal, and the event goes into the map
                    // matching its element name.
                    mEventItem.setEventCategory(EventItem.EVENT_CATEGORY.PLAYER_EVENT.ordinal());
                    mOSMPEventItems.put(mEventItem.getId(), mEventItem);
                }
                else if (localName.equals(DLEVENT)) {
                    mEventItem.setEventCategory(EventItem.EVENT_CATEGORY.DOWNLOADER_EVENT.ordinal());
                    mDownloadEventItems.put(mEventItem.getId(), mEventItem);
                }
                else if (localName.equals(UIEvent)) {
                    mEventItem.setEventCategory(EventItem.EVENT_CATEGORY.APP_EVENT.ordinal());
                    mAppEventItems.put(mEventItem.getId(), mEventItem);
                }

                // Clearing the event keeps stray fields after the close from changing an item that
                // is already stored in a map.
                mEventItem = null;
            } else if (localName.equals(EVENT_ID)) {
                mEventItem.setId(CommonFunc.parseNumber(szStringBuffer));
            } else if (localName.equals(ENABLE)) {
                // Enable is true only when the text parses to exactly 1; text that is not a number
                // throws NumberFormatException, which this catch does not handle.
                mEventItem.setEnable((Integer.parseInt(szStringBuffer) == 1));
            } else if (localName.equals(ACTION)) {
                mEventItem.setType(Integer.parseInt(szStringBuffer));
            } else if (localName.equals(APP_BEHAVIOR)) {
                mEventItem.setAppBehavior(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.valueOf(Integer.parseInt(szStringBuffer)));
            } else if (localName.equals(DESCRIPTION)) {
                mEventItem.setDescription(szStringBuffer);
            } else if (localName.equals(PARAM1)) {
                mIsParam1 = false;
            } else if (localName.equals(PARAM2)) {
                mIsParam2 = false;
            } else if (localName.equals(OBJPARAM)) {
                mIsObjParam = false;
            } else if (localName.equals(ITEM)) {
                // The item's text becomes its description, and the item is added to the list of
                // whichever Param section is open. The field is then reset so getCurParam no
                // longer returns it.
                if (mIsParam1) {
                    mParam1.setDescription(szStringBuffer);
                    mEventItem.addParam1(mParam1);
                    mParam1 = null;
                } else if (mIsParam2) {
                    mParam2.setDescription(szStringBuffer);
                    mEventItem.addParam2(mParam2);
                    mParam2 = null;
                } else if (mIsObjParam) {
                    mObjParam.setDescription(szStringBuffer);
                    mEventItem.addObjParam(mObjParam);
                    mObjParam = null;
                }
            }
        }
        catch (NullPointerException ne){
            ne.printStackTrace();
            voLog.e(TAG, "Fail to set attribute for null pointer, please check.");
        }
        // Runs even after a caught exception, so the next element starts with an empty buffer.
        stringBuffer.setLength(0);
    }

}
