// Stand-in for the native player engine (not rebuilt): its DRM part in a download, that is the
// natives of VOOSMPStreamingDownloaderImpl under Robolectric (named in
// src/test/resources/robolectric.properties). The DRM library itself is ShadowVOOSMPLicenseManager's.
package com.telvinex.engine;

import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DRM_KEY_EXPIRED_STATUS;
import com.telvinex.VOOSMPStreamingDownloaderImpl.VOOSMPStreamingDownloaderImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(VOOSMPStreamingDownloaderImpl.class)
public class ShadowVOOSMPStreamingDownloaderImpl {
    @Implementation
    protected long nativeSetDRMKeys(long context, String[] keyTags) {
        List<Map<String, String>> keys = new ArrayList<>();
        for (String tag : keyTags) {
            keys.add(HlsPlaylist.attributes(tag));
        }
        Long answer = ShadowVOOSMPLicenseManager.setKeys(context, keys);
        return answer == null ? 0 : answer;
    }

    @Implementation
    protected VO_OSMP_DRM_KEY_EXPIRED_STATUS nativeGetDRMKeyExpiredStatus(long context) {
        return ShadowVOOSMPLicenseManager.keyStatus(context);
    }

    @Implementation
    protected String nativeGetDRMLicenseInfo(long context) {
        return ShadowVOOSMPLicenseManager.licenseInfo(context);
    }
}
