/*
 * Collects return-code entries from XML with SAX. Each RC start tag creates an entry, and the text
 * of its child elements fills the entry's fields as each child closes. The RC end tag appends the
 * entry to a list, and the list is read through the package-private getter after parsing.
 */
package com.telvinex.AppBehavior;

import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReturnCodeXMLAnalysis extends DefaultHandler {

	private static final String TAG = "ReturnCodeXMLAnalysis";
	private static final String ERROR_CODE = "ErrorCode";
	private static final String ENABLE = "Enable";
	private static final String ACTION = "Action";
	private static final String RC = "RC";
	private static final String APP_BEHAVIOR = "AppBehavior";
	private static final String DESCRIPTION = "Description";

	/**
	 * Emptied at every end tag, so it holds only the text since the previous end tag.
	 */
	private StringBuffer stringBuffer = new StringBuffer();

	/**
	 * Entries are kept in document order, and entries with the same ErrorCode are all kept.
	 */
	private ArrayList<ReturnCodeItem> mReturnCodeItems = new ArrayList<ReturnCodeItem>();

	/**
	 * Null outside an RC element, so a field tag there ends in a caught NullPointerException.
	 */
	private ReturnCodeItem mReturnCodeItem = null;

	ArrayList<ReturnCodeItem> getReturnCodeItems(){
		return mReturnCodeItems;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		stringBuffer.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {

		if(localName.equals(RC)){
			mReturnCodeItem = new ReturnCodeItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		String szStringBuffer = stringBuffer.toString().trim();

		try {
			if (localName.equals(RC)) {
				mReturnCodeItems.add(mReturnCodeItem);
				mReturnCodeItem= null;
			} else if (localName.equals(ERROR_CODE)) {
				// ErrorCode is parsed with CommonFunc.parseNumber; the other numeric fields use
				// Integer.parseInt.
				mReturnCodeItem.setId(CommonFunc.parseNumber(szStringBuffer));
			} else if (localName.equals(ENABLE)) {
				// Enable is true only when the text parses to exactly 1.
				mReturnCodeItem.setEnable((Integer.parseInt(szStringBuffer) == 1));
			} else if (localName.equals(ACTION)) {
				mReturnCodeItem.setType(Integer.parseInt(szStringBuffer));
			} else if (localName.equals(APP_BEHAVIOR)) {
				mReturnCodeItem.setAppBehavior(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID.valueOf(Integer.parseInt(szStringBuffer)));
			} else if (localName.equals(DESCRIPTION)) {
				mReturnCodeItem.setDescription(szStringBuffer);
			}
		} catch (NullPointerException ne) {
			ne.printStackTrace();
			voLog.e(TAG, "Fail to set attribute for null pointer, please check.");
		}
		// Runs even after a caught exception, so the next element starts with an empty buffer.
		stringBuffer.setLength(0);
	}

}
