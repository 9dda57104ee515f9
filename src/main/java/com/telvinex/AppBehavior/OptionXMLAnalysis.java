/*
 * Builds a tree of option settings from XML with SAX: fragments hold option items, and option
 * items may nest inside each other. A stack tracks the open option items, so leaf elements such as
 * Title or Enable always apply to the innermost one. Each item is added to its fragment's list and
 * to one flat list across all fragments, and nested items are also linked to their parent. A
 * preference category title that closes inside a PreferenceCategory block is copied onto items
 * opened after it. Text gathers in a buffer that is read and emptied at each end tag.
 */
package com.telvinex.AppBehavior;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.ArrayList;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OptionXMLAnalysis extends DefaultHandler {

	private static final String TAG = "OptionXMLAnalysis";
	private static final String OPTION_ID = "OptionId";
	private static final String ENABLE = "Enable";
	private static final String PLATFORM = "Platform";
	private static final String TITLE = "Title";
	private static final String DESCRIPTION = "Description";
	private static final String UI_TYPE = "UIType";
	private static final String SELECTED = "Selected";
	private static final String DEFAULT_VALUE = "DefaultValue";
	private static final String ITEM = "item";

	private static final String ITEM_TITLE = "ItemTitle";
	private static final String ITEM_VALUE = "Value";
	private static final String TEXT = "Text";
	
	private static final String OPTION_ITEM = "Optionitem";
	private static final String FRAGMENT = "Fragment";
	private static final String FRAGMENT_TITLE = "FragmentTitle";
	private static final String PREFERENCE_CATEGORY = "PreferenceCategory";
	private static final String PREFERENCE_CATEGORY_TITLE = "PreferenceCategoryTitle";

	/**
	 * Emptied at every end tag, so it holds only the text since the previous end tag.
	 */
	private StringBuffer stringBuffer = new StringBuffer();

	/**
	 * Fragments are added when their end tag arrives, in document order.
	 */
	private ArrayList<OptionFragment> mOptionFragments = new ArrayList<OptionFragment>();

	private OptionFragment mOptionFragment = null;
	/**
	 * A flat list of every option item, nested ones included, in start-tag order.
	 */
	private ArrayList<OptionItem> mOptionItems = new ArrayList<OptionItem>();

	private boolean mInPreferenceCategory = false;
	/**
	 * Set when PreferenceCategoryTitle closes inside a category block, and reset to null when the
	 * block ends.
	 */
	private String mPreferenceCategory = null;
	
	/**
	 * The top of the stack is the innermost open option item; the stack depth equals the nesting
	 * level.
	 */
	private Stack<OptionItem> mStackOptionItem = new Stack<OptionItem>();
	/**
	 * Set only between an item start tag and its end tag; Platform uses it to choose between the
	 * list entry and the option item.
	 */
	private OptionItem.ValueListItem mValueListItem = null;

	public class OptionFragment{
		/**
		 * Stays empty if the fragment has no FragmentTitle element.
		 */
		String mTitle = "";
		ArrayList<OptionItem> mOptionItems = new ArrayList<OptionItem>();
		public ArrayList<OptionItem> getOptionItems(){
			return mOptionItems;
		}
		public String getFragmentTitle(){
			return mTitle;
		}
		public void setFragmentTitle(String title) {
			mTitle = title;
		}
	}
	
	public ArrayList<OptionFragment> getOptionFragments(){
		return mOptionFragments;
	}
	public ArrayList<OptionItem> getOptionItems(){
		return mOptionItems;
	}
	
	/**
	 * Returns null when no option item is open, so a leaf field found there ends in a caught
	 * NullPointerException.
	 */
	private OptionItem getCurOptionItem(){
		if(mStackOptionItem.empty()) {
			return null;
		}
		else {
			return mStackOptionItem.peek();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		stringBuffer.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {

		if(localName.equals(FRAGMENT)){
			mOptionFragment = new OptionFragment();
		} else if(localName .equals(PREFERENCE_CATEGORY)) {
			mInPreferenceCategory = true;
		} else if(localName.equals(OPTION_ITEM)){
			// An option item outside any fragment is only logged and never pushed, so its leaf
			// fields go to whatever item is open, if any.
			if(mOptionFragment == null)	{
				voLog.e(TAG, "Found option item but not in fragment");
			}
			else {
				ArrayList<OptionItem> arrayList = mOptionFragment.getOptionItems();
				// The parent is read before the push, so it is the enclosing item. Example: if A
				// contains B, the stack is [A] at B's start, then [A,B]; B becomes a child of A,
				// and both are in the fragment list.
				OptionItem parentOptionItem = getCurOptionItem();
				OptionItem optionItem = new OptionItem();
				mStackOptionItem.push(optionItem);
				// The category title is copied when the item opens, so a title that closes later
				// does not reach this item.
				optionItem.setPreferenceCategoryTitle(mPreferenceCategory);
				arrayList.add(optionItem);
				mOptionItems.add(optionItem);
				if(parentOptionItem != null) {
					parentOptionItem.addChildItem(optionItem);
					optionItem.addParentItem(parentOptionItem);
				}
			}
		} else if(localName.equals(ITEM)){
			// The list entry is an inner instance of the innermost open option item.
			mValueListItem = getCurOptionItem().new ValueListItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String szStringBuffer = stringBuffer.toString().trim();

		try {
			if (localName.equals(FRAGMENT)) {
				mOptionFragments.add(mOptionFragment);
				mOptionFragment = null;
			} else if (localName.equals(FRAGMENT_TITLE)) {
				if (mOptionFragment != null) {
					mOptionFragment.setFragmentTitle(szStringBuffer);
				} else {
					voLog.e(TAG, "mOptionMenu is null when setting title");
				}
			} else if (localName.equals(PREFERENCE_CATEGORY)) {
				mInPreferenceCategory = false;
				// Items opened after the category block ends get a null category title.
				mPreferenceCategory = null;
			} else if (localName.equals(PREFERENCE_CATEGORY_TITLE)) {
				if (mInPreferenceCategory) {
					mPreferenceCategory = szStringBuffer;
				} else {
					voLog.e(TAG, "Find preference title "+szStringBuffer+" but " +
							"not in preference category block, skip");
				}
			} else if (localName.equals(OPTION_ITEM)){
				if (!mStackOptionItem.empty()) {
					// Popping makes the enclosing item current again for the fields that follow.
					mStackOptionItem.pop();
				} else {
					voLog.e(TAG, "Unknown level of option item");
				}
			} else if (localName.equals(OPTION_ID)) {
				getCurOptionItem().setId(Integer.parseInt(szStringBuffer));
			} else if (localName.equals(ENABLE)) {
				getCurOptionItem().setEnable((Integer.parseInt(szStringBuffer) == 1));
			} else if (localName.equals(PLATFORM)) {
				int nPlatform = Integer.parseInt(szStringBuffer);
				// A Platform inside an item element goes to that list entry; otherwise it goes to
				// the option item.
				if (mValueListItem != null) {
					mValueListItem.setPlatform(nPlatform);
				} else {
					getCurOptionItem().setPlatform(nPlatform);
				}
			} else if (localName.equals(TITLE)) {
				getCurOptionItem().setTitle(szStringBuffer);
			} else if (localName.equals(DESCRIPTION)) {
				getCurOptionItem().setDescription(szStringBuffer);
			} else if (localName.equals(UI_TYPE)) {
				getCurOptionItem().setUIType(Integer.parseInt(szStringBuffer));
			} else if (localName.equals(SELECTED)) {
				getCurOptionItem().setSelect(Integer.parseInt(szStringBuffer));
			} else if (localName.equals(DEFAULT_VALUE)) {
				// The number is narrowed to int and stored as a decimal string.
				getCurOptionItem().setDefaultValue(String.valueOf((int) CommonFunc.parseNumber(szStringBuffer)));
			} else if (localName.equals(ITEM)) {
				// The entry is attached when its end tag arrives, so ItemTitle, Value and Text
				// that closed before it are already set.
				getCurOptionItem().addValueListItem(mValueListItem);
				mValueListItem = null;
			} else if (localName.equals(ITEM_TITLE)) {
				mValueListItem.setTitle(szStringBuffer);
			} else if (localName.equals(ITEM_VALUE)) {
				mValueListItem.setValue((int) CommonFunc.parseNumber(szStringBuffer));
			} else if (localName.equals(TEXT)) {
				mValueListItem.setText(szStringBuffer);
			}
		} catch (NullPointerException e){
			e.printStackTrace();
			voLog.e(TAG, "Fail to set attribute for null pointer, please check.");
		}
		// Runs even after a caught exception, so the next element starts with an empty buffer.
		stringBuffer.setLength(0);
	}

}
