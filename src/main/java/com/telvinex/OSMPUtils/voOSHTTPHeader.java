package com.telvinex.OSMPUtils;

/**
 * One HTTP header the engine adds to its requests.
 */
public class voOSHTTPHeader {

    private String mName;
    private String mValue;

    public voOSHTTPHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getHeaderName() {
        return mName;
    }

    public String getHeaderValue() {
        return mValue;
    }
}
