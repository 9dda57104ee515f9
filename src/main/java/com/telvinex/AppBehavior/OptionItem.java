package com.telvinex.AppBehavior;

import android.text.InputType;

import java.util.ArrayList;

/**
 * One option of the option file: its id (also its preference key as a string), how the option
 * screen shows it, its value list and the current selection.
 */
public class OptionItem {

    /**
     * One entry of an option's value list: a choice of a radio list (title and value), or the
     * number or text of an edit box.
     */
    public class ValueListItem {
        private String mTitle = "";
        private int mValue = 0;
        private String mText = null;
        private int mPlatform = 1;

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public int getValue() {
            return mValue;
        }

        public void setValue(int value) {
            mValue = value;
        }

        /**
         * Null when the entry holds a number rather than text.
         */
        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        /**
         * Bit 0 set means the entry is offered on Android.
         */
        public int getPlatform() {
            return mPlatform;
        }

        public void setPlatform(int platform) {
            mPlatform = platform;
        }
    }

    private int mId = 0;
    private boolean mEnable = true;
    private int mPlatform = 1;
    private String mTitle = "";
    private String mDescription = "";
    private int mUIType = 0;
    private int mSelect = 0;
    private String mDefaultValue = null;
    private String mPreferenceCategoryTitle = null;
    private boolean mStatusChanged = false;
    private OptionItem mParentItem = null;
    private final ArrayList<OptionItem> mChildItems = new ArrayList<OptionItem>();
    private final ArrayList<ValueListItem> mValueListItems = new ArrayList<ValueListItem>();

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public boolean getEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * Bit 0 set means the option is shown on Android.
     */
    public int getPlatform() {
        return mPlatform;
    }

    public void setPlatform(int platform) {
        mPlatform = platform;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * 1 check box, 2 radio list, 3 edit box, 4 button.
     */
    public int getUIType() {
        return mUIType;
    }

    public void setUIType(int uiType) {
        mUIType = uiType;
    }

    /**
     * The selection: 1 or 0 for a check box, the chosen entry's value for a radio list.
     */
    public int getSelect() {
        return mSelect;
    }

    public void setSelect(int select) {
        mSelect = select;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    public String getPreferenceCategoryTitle() {
        return mPreferenceCategoryTitle;
    }

    public void setPreferenceCategoryTitle(String title) {
        mPreferenceCategoryTitle = title;
    }

    /**
     * True when the selection changed since the player last took it into account.
     */
    public boolean getStatusChanged() {
        return mStatusChanged;
    }

    public void setStatusChanged(boolean statusChanged) {
        mStatusChanged = statusChanged;
    }

    public OptionItem getParentItem() {
        return mParentItem;
    }

    public void addParentItem(OptionItem parentItem) {
        mParentItem = parentItem;
    }

    public void addChildItem(OptionItem childItem) {
        mChildItems.add(childItem);
    }

    public void addValueListItem(ValueListItem valueListItem) {
        mValueListItems.add(valueListItem);
    }

    public ValueListItem getValueListItem(int index) {
        return mValueListItems.get(index);
    }

    public int getValueListItemCount() {
        return mValueListItems.size();
    }

    /**
     * Input type of an edit box: text when its first entry holds text, a signed number otherwise.
     */
    public int getInputType() {
        if (mValueListItems.isEmpty() || mValueListItems.get(0).getText() != null) {
            return InputType.TYPE_CLASS_TEXT;
        }
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
    }
}
