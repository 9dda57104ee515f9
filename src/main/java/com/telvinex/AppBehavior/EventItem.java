package com.telvinex.AppBehavior;

import java.util.ArrayList;

/**
 * One event of the event file: the event id, whether and how the app reacts (action and app
 * behavior), the message for the user and the parameter values the reaction is limited to.
 */
public class EventItem {

    /**
     * Where the event comes from; the ordinal is stored in the item.
     */
    public enum EVENT_CATEGORY {
        PLAYER_EVENT,
        DOWNLOADER_EVENT,
        APP_EVENT,
    }

    /**
     * A value of the event's first or second parameter and what it means.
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

    private long mId = 0;
    private boolean mEnable = true;
    private int mType = 0;
    private AppBehaviorManager.APP_BEHAVIOR_EVENT_ID mAppBehavior = AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_CONTINUE_PLAY;
    private String mDescription = "";
    private int mEventCategory = EVENT_CATEGORY.PLAYER_EVENT.ordinal();
    private final ArrayList<Param> mParam1 = new ArrayList<Param>();
    private final ArrayList<Param> mParam2 = new ArrayList<Param>();

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public boolean getEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * The action: 0 only logs the event, 1 hands it to the delegate.
     */
    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public AppBehaviorManager.APP_BEHAVIOR_EVENT_ID getAppBehavior() {
        return mAppBehavior;
    }

    public void setAppBehavior(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID appBehavior) {
        mAppBehavior = appBehavior;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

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
}
