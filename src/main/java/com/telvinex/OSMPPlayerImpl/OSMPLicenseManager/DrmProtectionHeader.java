/*
 * Parses a PlayReady protection header, given as a Base64 string or as raw bytes, and keeps the
 * raw bytes, a Base64 re-encoding of them and the fields read from its XML. The string constructor
 * decodes the Base64 and trims the data to the record length stored in the prefix. Both
 * constructors then call readProtectionHeader, which puts a UTF-16 XML declaration in place of the
 * 10-byte prefix, parses the result as DOM and walks the tree for KEYLEN, ALGID, KID, CHECKSUM,
 * LA_URL, LUI_URL and DS_ID. isRead reports whether that walk finished.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.util.Base64;

import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DrmProtectionHeader {
	private static final String TAG = "@@@ProtectionHeader";
	/**
	 * Includes the 10-byte binary prefix. It stays null when the string constructor returns early.
	 */
	private byte[] mProtectionHeader = null;
	private byte[] mBase64Header = null;
	/**
	 * Set to true only at the very end of readProtectionHeader, after the root element was
	 * WRMHEADER and any KEYLEN parsed as an integer.
	 */
	private boolean mIsRead = false;
	/**
	 * -1 means no KEYLEN element was found.
	 */
	private int mKEYLEN = -1;
	private String mALGID = null;
	private String mKID = null;
	private String mCHECKSUM = null;
	private String mLA_URL = null;
	private String mLUI_URL = null;
	private String mDS_ID = null;

	//playready header
	public DrmProtectionHeader(String base64PlayReadyHeader) {
		if (base64PlayReadyHeader == null || base64PlayReadyHeader.length() == 0) {
			if (voLog.enablePrintLog()) {
				voLog.w(TAG, "DRM Header is null or empty !");
			}
			return;
		}

        byte[] decodedPlayReadyHeader;
        try {
            decodedPlayReadyHeader = Base64.decode(base64PlayReadyHeader.getBytes(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            if (voLog.enablePrintLog()) {
                voLog.w(TAG, "DRM Header illegal !" + e.getMessage());
            }
            return;
        }

		if (decodedPlayReadyHeader == null){
			return;
		}

		// little-endian record size at offset 8, plus the 10-byte prefix
		int count = 8;
		// For example, bytes 0x20 then 0x03 give 0x0320 = 800, so 810 bytes are kept.
		int LenOfProtectionHeader = (0x0FF & decodedPlayReadyHeader[count++]);
		LenOfProtectionHeader = LenOfProtectionHeader | ((0x0FF & decodedPlayReadyHeader[count++]) << 8);
		LenOfProtectionHeader += 10;

		// A record longer than the decoded data stops here, leaving every field unset. Bytes past
		// a shorter record are dropped.
		if (LenOfProtectionHeader > decodedPlayReadyHeader.length) {
			return;
		}

		mProtectionHeader = new byte[LenOfProtectionHeader];

		for (int i = 0; i < LenOfProtectionHeader; i++) {
			mProtectionHeader[i] = decodedPlayReadyHeader[i];
		}

		mBase64Header = Base64.encode(mProtectionHeader, Base64.NO_WRAP);

        readProtectionHeader(mProtectionHeader);
	}

	//PlayReady header bytes
	public DrmProtectionHeader(byte[] base64PlayReadyHeader) {
		// Takes the bytes as already decoded and copies them whole without reading the length
		// field, so the caller passes exactly one record, prefix included.
		mProtectionHeader = new byte[base64PlayReadyHeader.length];
		System.arraycopy(base64PlayReadyHeader, 0, mProtectionHeader, 0, base64PlayReadyHeader.length);
		mBase64Header = Base64.encode(mProtectionHeader, Base64.NO_WRAP);
		readProtectionHeader(mProtectionHeader);
	}

	public String getProtectionHeader() {
		// Decodes with the platform default charset, not the UTF-16LE the XML body is in.
		return new String(mProtectionHeader);
	}

	public byte[] getBase64ByteHeader() {
		return mBase64Header;
	}

	public byte[] getByteHeader() {
		return mProtectionHeader;
	}

	public boolean isRead() {
		return mIsRead;
	}

	public int getKEYLEN() {
		return mKEYLEN;
	}

	public String getALGID() {
		return mALGID;
	}

	public String getKID() {
		return mKID;
	}

	public String getCHECKSUM() {
		return mCHECKSUM;
	}

	public String getLA_URL() {
		return mLA_URL;
	}

	public String getLUI_URL() {
		return mLUI_URL;
	}

	public String getDS_ID() {
		return mDS_ID;
	}

	public byte[] getSwapKid() {

		if (mKID == null) {
			return null;
		}

		// Reverses the first four bytes and each of the next two byte pairs; bytes 8 onward are
		// left as decoded.
		byte data[] = Base64.decode(mKID, Base64.DEFAULT);
		swap(data, 0, 3);
		swap(data, 1, 2);
		swap(data, 4, 5);
		swap(data, 6, 7);

		return data;
	}
	
    private static void swap(byte[] data, int first_pos, int second_pos) {
        byte tmp = data[first_pos];
        data[first_pos] = data[second_pos];
        data[second_pos] = tmp;
    }

    private void readProtectionHeader(byte[] protectionHeader) {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// no DTDs or external entities in the header
		try {
			// A parser without this feature throws here, and parsing then goes on without it.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// not supported by this parser
		}
		dbFactory.setExpandEntityReferences(false);

		try {
			byte[] current = buildValidXML(protectionHeader);
			if (current == null) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "Invalid PlayReady header");
				}
				return;
			}

			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "PlayReady Header : " + new String(current));
			}

			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource(new ByteArrayInputStream(current));
			Document doc = dBuilder.parse(is);

			// Extract primary header object
			Element element = doc.getDocumentElement();

			// Comparison is exact and case-sensitive; any other root leaves mIsRead false.
			if (!element.getNodeName().equals("WRMHEADER")) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "WRMHEADER not found");
				}
				return;
			}
			if (doc.hasChildNodes()) {
				// The document's children include the WRMHEADER root itself. It is not a named
				// field, so extractHeaderElement recurses into it and finds fields at any depth
				// below it.
				if (!extractHeaderElement(doc.getChildNodes())) {
					return;
				}
			}

			if (mKEYLEN != -1) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "KEYLEN     : " + mKEYLEN);
				}
			}

			if (mALGID != null) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "ALGID      : " + mALGID);
				}
			}

			if (mKID != null) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "KID        : " + mKID);
				}
			}

			if (mCHECKSUM != null) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "CHECKSUM   : " + mCHECKSUM);
				}
			}

			if (mLA_URL != null) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "LA_URL     : " + mLA_URL);
				}
			}

			if (mLUI_URL != null) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "LUI_URL    : " + mLUI_URL);
				}
			}

			if (mDS_ID != null) {
				if (voLog.enablePrintLog()) {
					voLog.i(TAG, "DS_ID      : " + mDS_ID);
				}
			}

		} catch (Exception e) {
			if (voLog.enablePrintLog()) {
				voLog.i(TAG, "Failed to process PlayReady ProtectionHeader");
				voLog.i(TAG, e.getMessage());
			}
			return;
		}
		mIsRead = true;		
	}

	private byte[] buildValidXML(byte[] inputBuffer) {
		// Skips the binary prefix so that only the XML body is copied after the declaration.
		int startPos = 10;
		int endPos = inputBuffer.length;
		String encoding = "<?xml version=\"1.0\" encoding=\"utf-16\"?>";

		byte[] encodingBuffer;
		try {
			// The declaration is written in UTF-16LE like the header body, so the 39-char
			// declaration takes 78 bytes. An 810-byte header yields 78 + 800 = 878.
			encodingBuffer = encoding.getBytes("UTF-16LE");
		} catch (Exception e1) {
			return null;
		}

		int total_len = encodingBuffer.length + endPos - startPos;
		byte[] outBuffer = new byte[total_len];

		int i, j = 0;

		for (i = 0; i < encodingBuffer.length; i++, j++) {

			outBuffer[j] = encodingBuffer[i];
		}

		for (i = startPos; i < endPos; i++, j++) {
			outBuffer[j] = inputBuffer[i];
		}

		return outBuffer;
	}

	private boolean extractHeaderElement(NodeList nlist) {
		// Returns false only when a KEYLEN is not an integer. A repeated element overwrites the
		// earlier value, so the last one in document order wins. The named elements are not
		// searched further inside.
		for (int temp = 0; temp < nlist.getLength(); temp++) {
			Node nNode = nlist.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				String element = nNode.getNodeName();
				if (element.equals("KEYLEN")) {
					try {
						// parseInt does not trim, so text such as "16" followed by a newline fails
						// and the whole header counts as unread.
						mKEYLEN = Integer.parseInt(nNode.getTextContent());
					} catch (Exception e) {
						if (voLog.enablePrintLog()) {
							voLog.i(TAG, "Invalid KEYLEN " + element);
						}
						return false;
					}

				} else if (element.equals("ALGID")) {
					mALGID = nNode.getTextContent();
				} else if (element.equals("KID")) {
					mKID = nNode.getTextContent();
				} else if (element.equals("CHECKSUM")) {
					mCHECKSUM = nNode.getTextContent();
				} else if (element.equals("LA_URL")) {
					mLA_URL = nNode.getTextContent();
				} else if (element.equals("LUI_URL")) {
					mLUI_URL = nNode.getTextContent();
				} else if (element.equals("DS_ID")) {
					mDS_ID = nNode.getTextContent();
				} else {
					if (nNode.hasChildNodes()) {
						if (!extractHeaderElement(nNode.getChildNodes())) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

}
