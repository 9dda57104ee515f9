/*
 * Turns the TelviNex player's analytics export into Youbora playback events and cached playback
 * figures. The init block hooks the player's export callback, reads back each non-empty packet and
 * hands it to onAnalyticsEvent. That method parses the packet as JSON and handles each key on its
 * own. The started, joined and paused flags decide which lifecycle event a key fires. Figure keys
 * only overwrite fields that the getters return later. An open key resets the flags, so join can
 * fire again for each new resource.
 */
package com.npaw.youbora.lib6.telvinex

import com.npaw.youbora.lib6.adapter.PlayerAdapter
import com.telvinex.OSMPPlayer.VOCommonPlayer
import com.telvinex.OSMPPlayer.VOCommonPlayerListener
import org.json.JSONObject

/**
 * Event keys expected in TelviNex analytics packets; they are private to this file, so renaming
 * one affects nothing elsewhere.
 */
private const val OPENS_URI = "open"
private const val TARGET_BITRATE = "pbr"
private const val INSTANT_BITRATE = "sbr"
private const val FRAME_RATE = "sfr"
private const val FRAME_DROPPED = "frdrp"
private const val VIDEO_RESOLUTION = "vidres"
private const val AUDIO_LANG = "audlang"
private const val SUBTITLE_LANG = "sublang"
private const val CODECS = "codec"
private const val LATENCY = "lat"
private const val PLAYING = "playing"
private const val STOPPED = "stop"
private const val CONTENT_END = "end"
private const val SEGMENT_LOADED = "segdle"
private const val PAUSE = "pause"
private const val BUFFER = "buffer"
private const val SEEK = "seek"
private const val ERROR = "error"

/**
 * Youbora adapter of the TelviNex player. It takes the player's second analytics export (the one
 * for analytics vendors), whose packets are JSON objects keyed as above, and turns each key into
 * the plugin's report: an event fired or a figure that the plugin reads through the getters. Keys
 * it does not know are passed over.
 */
class TelvinexAdapter(player: VOCommonPlayer) : PlayerAdapter<VOCommonPlayer>(player), AnalyticsExportListener {

    /**
     * Only open sets this and only stop or end clears it, so a stop and then an end packet fire
     * one stop.
     */
    private var started = false
    /**
     * Stays true until the next open, so the first playing after an open fires join and later ones
     * can only fire resume.
     */
    private var joined = false
    private var paused = false

    /**
     * Each field is null until its key first arrives and then keeps the last value; open resets
     * none of them except resource.
     */
    private var resource: String? = null
    private var bitrate: Long? = null
    private var throughput: Long? = null
    private var framesPerSecond: Double? = null
    private var droppedFrames: Int? = null
    private var rendition: String? = null
    private var audioLanguage: String? = null
    private var subtitlesLanguage: String? = null
    private var codec: String? = null
    private var latency: Double? = null

    init {
        // The callback carries no packet, so the packet is read back from the player; null or
        // empty packets are skipped before JSON parsing.
        player.setAnalyticsVoExportListener {
            val packet = player.analyticsVoExportPacket
            if (!packet.isNullOrEmpty()) {
                onAnalyticsEvent(packet)
            }
        }
    }

    /**
     * Makes the given listener the player's event listener.
     */
    fun setVoCommonPlayerListener(listener: VOCommonPlayerListener) {
        player.setOnEventListener(listener)
    }

    override fun onAnalyticsEvent(analyticsExportPacket: String) {
        // A packet that is not a JSON object makes this constructor throw JSONException out of
        // this method.
        val packet = JSONObject(analyticsExportPacket)
        for (key in packet.keys()) {
            when (key) {
                OPENS_URI -> {
                    resource = packet.getString(key)
                    started = true
                    joined = false
                    paused = false
                    fireStart()
                }
                // For example, open, playing, pause, playing fires start, join, pause, resume; a
                // further playing with no pause fires nothing.
                PLAYING -> if (!joined) {
                    joined = true
                    fireJoin()
                } else if (paused) {
                    paused = false
                    fireResume()
                }
                PAUSE -> {
                    paused = true
                    firePause()
                }
                // A true value begins a seek and any other boolean value ends it; the buffer key
                // below follows the same rule.
                SEEK -> if (packet.getBoolean(key)) fireSeekBegin() else fireSeekEnd()
                BUFFER -> if (packet.getBoolean(key)) fireBufferBegin() else fireBufferEnd()
                STOPPED, CONTENT_END -> if (started) {
                    started = false
                    fireStop()
                }
                ERROR -> {
                    // The value must be a nested object; a missing msg or code is sent as an empty
                    // string, because optString returns one.
                    val error = packet.getJSONObject(key)
                    fireError(error.optString("msg"), error.optString("code"))
                }
                TARGET_BITRATE -> bitrate = packet.getLong(key)
                INSTANT_BITRATE -> throughput = packet.getLong(key)
                FRAME_RATE -> framesPerSecond = packet.getDouble(key)
                FRAME_DROPPED -> droppedFrames = packet.getInt(key)
                VIDEO_RESOLUTION -> rendition = packet.getString(key)
                AUDIO_LANG -> audioLanguage = packet.getString(key)
                SUBTITLE_LANG -> subtitlesLanguage = packet.getString(key)
                CODECS -> codec = packet.getString(key)
                LATENCY -> latency = packet.getDouble(key)
            }
        }
    }

    /**
     * These getters return the last cached value and never query the player itself.
     */
    override fun getResource(): String? = resource
    override fun getBitrate(): Long? = bitrate
    override fun getThroughput(): Long? = throughput
    override fun getFramesPerSecond(): Double? = framesPerSecond
    override fun getDroppedFrames(): Int? = droppedFrames
    override fun getRendition(): String? = rendition
    override fun getAudioLanguage(): String? = audioLanguage
    override fun getSubtitlesLanguage(): String? = subtitlesLanguage
    override fun getCodec(): String? = codec
    override fun getLatency(): Double? = latency
}
