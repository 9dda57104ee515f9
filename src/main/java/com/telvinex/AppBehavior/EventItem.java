package com.telvinex.AppBehavior;

import java.util.ArrayList;

/**
 * One event of the event file: an entry like a return code's (the event id, whether and how the
 * app reacts, the message for the user), with where the event comes from and the parameter values
 * the reaction is limited to, and the values of its object parameter.
 */
public class EventItem extends ReturnCodeItem {

    /**
     * Where the event comes from; the ordinal is stored in the item.
     */
    public enum EVENT_CATEGORY {
        PLAYER_EVENT,
        DOWNLOADER_EVENT,
        APP_EVENT,
    }

    /**
     * A value of the event's first or second parameter, or of its object, and what it means.
     */
    public class Param {
        private long mParamValue = 0;
        private String mDescription = "";

        public long getParamValue() {
            return mParamValue;
        }

        public void setParamValue(long paramValue) {
            mParamValue = paramValue;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }
    }

    private int mEventCategory = EVENT_CATEGORY.PLAYER_EVENT.ordinal();
    private final ArrayList<Param> mParam1 = new ArrayList<Param>();
    private final ArrayList<Param> mParam2 = new ArrayList<Param>();
    private final ArrayList<Param> mObjParam = new ArrayList<Param>();

    public int getEventCategory() {
        return mEventCategory;
    }

    public void setEventCategory(int eventCategory) {
        mEventCategory = eventCategory;
    }

    public ArrayList<Param> getParam1() {
        return mParam1;
    }

    public void addParam1(Param param) {
        mParam1.add(param);
    }

    public ArrayList<Param> getParam2() {
        return mParam2;
    }

    public void addParam2(Param param) {
        mParam2.add(param);
    }

    public ArrayList<Param> getObjParam() {
        return mObjParam;
    }

    public void addObjParam(Param param) {
        mObjParam.add(param);
    }
}
