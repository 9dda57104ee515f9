package com.telvinex.AppPlayerCommonFeatures;

import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.AppBehaviorManagerImpl;
import com.telvinex.AppBehavior.OptionItem;
import com.telvinex.OSMPPlayer.VOCommonPlayerConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerControl;
import com.telvinex.OSMPPlayer.VOCommonPlayerHTTPConfiguration;
import com.telvinex.OSMPPlayer.VOCommonPlayerRTSPConfiguration;
import com.telvinex.OSMPPlayer.VOOSMPHTTPProxy;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;

/**
 * Applies the user-selected options held by the app behavior manager to the OSMP player control,
 * configuration, RTSP and HTTP interfaces.
 */
public class UIPlayer {

    private AppBehaviorManager m_appBehavior;      //From AppBehavior

    private VOCommonPlayerControl m_osmpControl;
    private VOCommonPlayerConfiguration m_osmpConfiguration;
    private VOCommonPlayerRTSPConfiguration m_osmpRTSP;
    private VOCommonPlayerHTTPConfiguration m_osmpHTTP;


    /**
     * Reads the HTTP-related option items from the behavior manager and pushes them to the player
     * interfaces. Most settings use a pair of items: an enable item whose select must be 1, and a
     * value item whose first list entry holds the text or number. Apart from the proxy, a setting
     * whose enable item is off or missing is not touched by this method.
     */
    private void updateHTTPSettings() {
        //3.1 HTTP Verification info
        OptionItem HTTPVerificationInfoItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERTSPHTTPVERIFICATIONINFO_ID.getValue());
        // Verification info is only set when the option is selected. Turning the option off does
        // not clear info that was set by an earlier call.
        if (HTTPVerificationInfoItem != null && HTTPVerificationInfoItem.getSelect() == 1) {
            VOOSMPVerificationInfo verif = new VOOSMPVerificationInfo();
            String userName = null;
            OptionItem HTTPVerificationInfoUserNameItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPHTTPVERIFICATIONUSERNAME_ID.getValue());
            if (HTTPVerificationInfoUserNameItem != null) {
                userName = HTTPVerificationInfoUserNameItem.getValueListItem(0).getText();
            }
            String password = null;
            OptionItem HTTPVerificationInfoPasswordItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPHTTPVERIFICATIONPASSWORD_ID.getValue());
            if (HTTPVerificationInfoPasswordItem != null) {
                password = HTTPVerificationInfoPasswordItem.getValueListItem(0).getText();
            }
            // A missing user name or password item leaves that part null, and Java string
            // concatenation then writes the literal text "null" into the verification string.
            String HTTPVerificationInfo = userName + ":" + password;
            verif.setVerificationString(HTTPVerificationInfo);
            verif.setDataFlag(1);
            m_osmpHTTP.setHTTPVerificationInfo(verif);
            // Only the user name is logged. The password does not appear in the log line.
            voLog.d("@@@UIPlayer", "UIPlayer setHTTPVerificationInfo,userName: " + userName);
        }
        //3.2 HTTP Retry Timeout
        OptionItem enableHTTPRetryTimeoutItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_HTTPRETRYTIMEOUT_ID.getValue());
        if (enableHTTPRetryTimeoutItem != null && enableHTTPRetryTimeoutItem.getSelect() == 1) {
            OptionItem HTTPRetryTimeoutItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPRETRYTIMEOUT_ID.getValue());
            if (HTTPRetryTimeoutItem != null) {
                int retryTime = HTTPRetryTimeoutItem.getValueListItem(0).getValue();
                //Set Connection retry times.
                if(retryTime==-1){
                    m_osmpConfiguration.setPDConnectionRetryCount(-1);
                }else{
                    m_osmpConfiguration.setPDConnectionRetryCount(2);
                }

                m_osmpHTTP.setHTTPRetryTimeout(retryTime);
                voLog.d("@@@UIPlayer", "UIPlayer setHTTPRetryTimeout:" + retryTime);
            }
        }
        //3.3 HTTP Gzip Request
        OptionItem HTTPGzipRequestItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEHTTPGZIPREQUEST_ID.getValue());
        if (HTTPGzipRequestItem != null) {
            // Gzip has no separate enable item. Any select other than 1 sends false.
            boolean value = HTTPGzipRequestItem.getSelect() == 1 ? true : false;
            m_osmpHTTP.enableHTTPGzipRequest(HTTPGzipRequestItem.getSelect()==1);
            voLog.d("@@@UIPlayer", "UIPlayer enableHTTPGzipRequest:" + value);
        }

        // 3.4 HTTP Proxy Settings
        OptionItem HTTPProxyItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEHTTPPROXY_ID.getValue());
        if (HTTPProxyItem != null && HTTPProxyItem.getSelect() == 1) {
            OptionItem HTTPProxyHostItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPPROXYHOST_ID.getValue());
            String proxyHost = HTTPProxyHostItem.getValueListItem(0).getText();
            OptionItem HTTPProxyPortItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPPROXYPORT_ID.getValue());
            int proxyPort = HTTPProxyPortItem.getValueListItem(0).getValue();

            VOOSMPHTTPProxy proxy = new VOOSMPHTTPProxy(proxyHost, proxyPort);

            m_osmpHTTP.setHTTPProxy(proxy);
            voLog.d("@@@UIPlayer", "UIPlayer setHTTPProxy: host = " + proxyHost + ", port = " + proxyPort);
        }
        else
        {
            // Proxy disabled: clear it with an empty host
            VOOSMPHTTPProxy proxy;
            proxy = new VOOSMPHTTPProxy("", 0);
            m_osmpHTTP.setHTTPProxy(proxy);
            voLog.d("@@@UIPlayer", "UIPlayer setHTTPProxy: host = " + proxy.getProxyHost() + ", port = " + proxy.getProxyPort());
        }

        //3.5 HTTP Headers
        OptionItem HTTPHeaderItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLEHTTPHEADER_ID.getValue());
        if (HTTPHeaderItem != null && HTTPHeaderItem.getSelect() == 1) {
            OptionItem HTTPHeaderNameItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPHEADER_NAME_ID.getValue());
            String headerName = HTTPHeaderNameItem.getValueListItem(0).getText();
            OptionItem HTTPHeaderValueItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTPHEADER_VALUE_ID.getValue());
            String headerValue = HTTPHeaderValueItem.getValueListItem(0).getText();

            // A single header name and value pair comes from the options on each call.
            m_osmpHTTP.setHTTPHeader(headerName, headerValue);
            voLog.d("@@@UIPlayer", "UIPlayer setHTTPHeader: ItemName = " + headerName + ", value = " + headerValue);
        }

        //3.6 Query String Enable
        OptionItem enableURLQueryItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_URL_QUERY_STRING_ID.getValue());
        // The query string is set only while its enable item is selected. Deselecting the item
        // does not clear a string set earlier.
        if (enableURLQueryItem != null && enableURLQueryItem.getSelect() == 1) {
            OptionItem queryStringItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_QUERY_STRING_ID.getValue());
            if (queryStringItem != null) {
                String str = queryStringItem.getValueListItem(0).getText();
                m_osmpConfiguration.setURLQueryString(str);
                voLog.d("@@@UIPlayer", "UIPlayer setURLQueryString: " + str);
            }
        }

        //3.7 For sdk preference
        OptionItem HTTPPriorItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SDKPREFERENCE_CONNECTION_IPV4_PRIOR_ID.getValue());
        if (HTTPPriorItem != null) {
            // IPv6 priority is the fallback. It applies when the selected index maps to
            // VO_OSMP_PREF_MAX, and setPreference is still called in that case.
            VOOSMPType.VO_OSMP_PREFERENCE prior = VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_CONNECTION_IPV6_PRIOR;
            int select = HTTPPriorItem.getSelect();
            // The select index of the item is mapped straight to a preference value.
            final VOOSMPType.VO_OSMP_PREFERENCE priorSelected = VOOSMPType.VO_OSMP_PREFERENCE.valueOf(select);

            if (priorSelected != VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_MAX)
                prior = priorSelected;
            else
                voLog.e("@@@UIPlayer", "No such preference for select : " + select);

            // This and the payload preference below are separate setPreference calls on the same
            // control, made in this order on every update.
            m_osmpControl.setPreference(prior);
            voLog.d("@@@UIPlayer", "UIPlayer setConnectionPrior : " + prior);
        }
        //3.8 For sdk enable http download with payload
        OptionItem HTTPPayloadItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLE_HTTP_DOWNLOAD_FAILURE_WITH_PAYLOAD.getValue());
        if (HTTPPayloadItem != null) {
            boolean value = HTTPPayloadItem.getSelect() == 1 ? true : false;
            if(value){
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_HTTP_DOWNLOAD_FAILURE_CB_WITH_PAYLOAD);
            }else{
                m_osmpControl.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_HTTP_DOWNLOAD_FAILURE_CB_WITHOUT_PAYLOAD);
            }

            voLog.d("@@@UIPlayer", "UIPlayer enableHTTPDownloadFailureWithPayload: " + value);
        }

        //3.9 SSL

        ///3.9.1 Set cert path
        OptionItem SSLConfigCertPathItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_CACERTPATH_ID.getValue());
        if (SSLConfigCertPathItem != null) {
            String str = SSLConfigCertPathItem.getValueListItem(0).getText();
            // A null or empty path is skipped, so no CA cert path is set on this call.
            if(str != null && str.length() > 0)
            {
                m_osmpConfiguration.setSSLCaCertPath(str);
                voLog.d("@@@UIPlayer", "UIPlayer SSLConfig CertPath: " + str);
            }
        }

        ///3.9.2 Set pin key
        OptionItem SSLConfigPubKeyItem =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_PUBLICKEY_ID.getValue());
        if (SSLConfigPubKeyItem != null) {
            String str = SSLConfigPubKeyItem.getValueListItem(0).getText();
            // A null or empty key is skipped, so no pinned public key is set on this call.
            if(str!=null && str.length() > 0)
            {
                m_osmpConfiguration.setSSLPinnedPublicKey(str);
                voLog.d("@@@UIPlayer", "UIPlayer SSLConfig PubKey: " + str);
            }
        }

        ///3.9.3 Set PCKS12 certificate password and path
        OptionItem SSLConfigPKS12Item =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_PKCS12INFO_ID.getValue());
        if (SSLConfigPKS12Item != null && SSLConfigPKS12Item.getSelect() == 1) {

            OptionItem SSLConfigPKS12Pwd = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_PKCS12INFO_PASSWD_ID.getValue());
            String strPwd = SSLConfigPKS12Pwd.getValueListItem(0).getText();

            OptionItem SSLConfigPKS12Path = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETHTTP_SSL_PKCS12INFO_PATH_ID.getValue());
            String strPath = SSLConfigPKS12Path.getValueListItem(0).getText();

            // The passphrase and path are sent only together. If either one is null or empty,
            // neither is set.
            if (strPwd != null && strPwd.length() > 0
                    && strPath != null && strPath.length() > 0)
            {
                m_osmpConfiguration.setCertPassphrase(strPwd, strPath);
                // The passphrase is kept out of the log; only the path is written.
                voLog.d("@@@UIPlayer", "UIPlayer SSLConfig PKS12Info path: " + strPath);
            }
        }

        //3.10 For sdk Setting SocketOptions
        OptionItem SocketOptionsItem =  m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETSOCKET_OPTIONS_ID.getValue());
        if (SocketOptionsItem != null && SocketOptionsItem.getSelect() == 1) {

            OptionItem SocketOptionsRecvTimeout = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETSOCKET_OPTIONS_RECVTIMEOUT_ID.getValue());
            int recv = SocketOptionsRecvTimeout.getValueListItem(0).getValue();

            OptionItem SocketOptionsSendTimeout = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETSOCKET_OPTIONS_SENDTIMEOUT_ID.getValue());
            int send = SocketOptionsSendTimeout.getValueListItem(0).getValue();

            // The receive timeout goes first and the send timeout second, both taken from the
            // first entry of their items.
            m_osmpConfiguration.setSocketOptions(recv,send);
            voLog.d("@@@UIPlayer", "UIPlayer SocketOptions: " + recv + ", "+ send);
        }
    }

    /**
     * Reads the RTSP-related option items and applies them to the RTSP interface and the general
     * configuration. The error count and timeout follow the enable-item-plus-value-item pattern
     * and are skipped when their enable item is not selected.
     */
    private void updateRTSPSettings()
    {
        // 4.1 RTSP Connection Type
        OptionItem RTSPConnectionTypeItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_RTSP_ID.getValue());
        if (RTSPConnectionTypeItem != null) {
            // The select index is mapped straight to a connection type value.
            VOOSMPType.VO_OSMP_RTSP_CONNECTION_TYPE rstpConectionType = VOOSMPType.VO_OSMP_RTSP_CONNECTION_TYPE.valueOf(RTSPConnectionTypeItem.getSelect());
            m_osmpRTSP.setRTSPConnectionType(rstpConectionType);
            voLog.d("@@@UIPlayer", "UIPlayer setRTSPConnectionType:" + rstpConectionType);
        }

        //4.2 RTSP Low Latency Video Enable
        OptionItem lowLatencyVideoItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLELOWLATENCYVIDEO_ID.getValue());
        if (lowLatencyVideoItem != null) {
            // Any select other than 1 disables low latency video.
            boolean value = lowLatencyVideoItem.getSelect() == 1 ? true : false;
            m_osmpConfiguration.enableLowLatencyVideo(value);
            voLog.d("@@@UIPlayer", "UIPlayer enableLowLatencyVideo:" + value);
        }

        //4.3 RTSP HTTP Tunneling
        OptionItem RTSPOverHTTPItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERTSPHTTPPORT_ID.getValue());
        if (RTSPOverHTTPItem != null) {
            // The tunneling port is set only when tunneling is enabled. Disabling tunneling leaves
            // the port untouched.
            if (RTSPOverHTTPItem.getSelect() == 1) {
                m_osmpRTSP.enableRTSPOverHTTP(true);
                voLog.d("@@@UIPlayer", "UIPlayer enableRTSPOverHTTP:" + true);

                OptionItem RTSPOverHTTPPortItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPHTTPPORT_ID.getValue());
                if (RTSPOverHTTPPortItem != null) {
                    int RTSPOverHTTPPort = RTSPOverHTTPPortItem.getValueListItem(0).getValue();
                    m_osmpRTSP.setRTSPOverHTTPConnectionPort(RTSPOverHTTPPort);
                    voLog.d("@@@UIPlayer", "UIPlayer setRTSPOverHTTPConnectionPort:" + RTSPOverHTTPPort);
                }
            } else {
                m_osmpRTSP.enableRTSPOverHTTP(false);
                voLog.d("@@@UIPlayer", "UIPlayer enableRTSPOverHTTP:" + false);
            }
        }

        //4.4 RTSP Max Socket Error Count setting
        OptionItem enableRTSPMaxSocketErrorCountItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERTSPSOCKETERROR_ID.getValue());
        if (enableRTSPMaxSocketErrorCountItem != null && enableRTSPMaxSocketErrorCountItem.getSelect() == 1) {
            OptionItem RTSPMaxSocketErrorCountItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPSOCKETERROR_ID.getValue());
            if (RTSPMaxSocketErrorCountItem != null) {
                int RTSPMaxSocketErrorCount = RTSPMaxSocketErrorCountItem.getValueListItem(0).getValue();
                m_osmpRTSP.setRTSPMaxSocketErrorCount(RTSPMaxSocketErrorCount);
                voLog.d("@@@UIPlayer", "UIPlayer setRTSPMaxSocketErrorCount:" + RTSPMaxSocketErrorCount);
            }
        }

        //4.5 RTSP Connection Timeout setting
        OptionItem enableRTSPConnectionTimeoutItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_ENABLERTSPCONNECTIONTIMEOUT_ID.getValue());
        if (enableRTSPConnectionTimeoutItem != null && enableRTSPConnectionTimeoutItem.getSelect() == 1) {
            OptionItem RTSPConnectionTimeoutItem = m_appBehavior.getOptionItemByID(AppBehaviorManagerImpl.OPTION_ID.OPTION_SETRTSPCONNECTIONTIMEOUT_ID.getValue());
            if (RTSPConnectionTimeoutItem != null) {
                int RTSPConnectionTimeout = RTSPConnectionTimeoutItem.getValueListItem(0).getValue();
                m_osmpRTSP.setRTSPConnectionTimeout(RTSPConnectionTimeout);
                voLog.d("@@@UIPlayer", "UIPlayer setRTSPConnectionTimeout:" + RTSPConnectionTimeout);
            }
        }
    }
}
