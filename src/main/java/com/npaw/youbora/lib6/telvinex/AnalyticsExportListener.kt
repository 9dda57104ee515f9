package com.npaw.youbora.lib6.telvinex

/**
 * Callback for analytics export packets from TelviNex, each delivered as one raw string.
 */
interface AnalyticsExportListener {

    /**
     * Registers any event coming from TelviNex
     */
    fun onAnalyticsEvent(analyticsExportPacket: String)
}
