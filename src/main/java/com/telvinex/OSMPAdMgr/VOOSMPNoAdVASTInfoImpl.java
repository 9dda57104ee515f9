/*
 * Holds a no-ad VAST URL given at construction and returns it unchanged; a null URL is logged but
 * still stored.
 */
package com.telvinex.OSMPAdMgr;

import com.telvinex.AppPlayerCommonFeatures.voLog;

class  VOOSMPNoAdVASTInfoImpl implements VOOSMPNoAdVASTInfo
{
    private static final String TAG = "@@@VOOSMPNoAdVASTInfoImpl";

    private String mNoAdVASTUrl = null;

    public VOOSMPNoAdVASTInfoImpl(String noAdVASTUrl)
    {
        mNoAdVASTUrl = noAdVASTUrl;
        if (noAdVASTUrl == null) {
            voLog.e(TAG, "noAdVASTUrl is null!");
        }
    }

    @Override
    public String getNoAdVASTUrl()
    {
        return mNoAdVASTUrl;
    }
}
