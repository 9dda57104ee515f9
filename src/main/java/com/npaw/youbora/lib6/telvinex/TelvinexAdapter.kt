package com.npaw.youbora.lib6.telvinex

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
