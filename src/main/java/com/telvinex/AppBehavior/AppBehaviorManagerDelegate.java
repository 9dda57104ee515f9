package com.telvinex.AppBehavior;

import com.telvinex.OSMPPlayer.VOOSMPType;

/**
 * Implemented by the app parts that carry out what the behavior manager decides for an event or
 * a return code: the player screen, and the downloader for download events.
 */
public interface AppBehaviorManagerDelegate {
    /**
     * Does what nID says and tells the user strEventDescription.
     */
    VOOSMPType.VO_OSMP_RETURN_CODE handleBehaviorEvent(AppBehaviorManager.APP_BEHAVIOR_EVENT_ID nID, String strEventDescription);
}
