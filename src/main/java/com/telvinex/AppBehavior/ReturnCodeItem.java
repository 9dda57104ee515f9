package com.telvinex.AppBehavior;

/**
 * One return code of the return-code file: the code, whether and how the app reacts (action and
 * app behavior) and the message for the user.
 */
public class ReturnCodeItem {
    private long mId = 0;
    private boolean mEnable = true;
    private int mType = 0;
    private AppBehaviorManager.APP_BEHAVIOR_EVENT_ID mAppBehavior = AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.APP_BEHAVIOR_CONTINUE_PLAY;
    private String mDescription = "";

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
     * The action: 0 only logs the code, 1 hands it to the delegate.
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
}
