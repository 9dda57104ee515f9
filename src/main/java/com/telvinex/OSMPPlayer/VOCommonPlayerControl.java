package com.telvinex.OSMPPlayer;

import android.graphics.Rect;
import android.view.Surface;
import android.view.View;

import com.telvinex.OSMPPlayerImpl.OSMPSync.VOSynchronousType;

/**
 * The playback control of a player: start-up, source, transport, volume and view.
 */
public interface VOCommonPlayerControl {
    /** Initializes the player with an engine and its parameters; the first call of a player. */
    VOOSMPType.VO_OSMP_RETURN_CODE init(VOOSMPType.VO_OSMP_PLAYER_ENGINE playerType, VOOSMPInitParam initParam);

    /** Sets the view the video is drawn in. */
    VOOSMPType.VO_OSMP_RETURN_CODE setView(View view);

    /** Sets the size of the video view. */
    VOOSMPType.VO_OSMP_RETURN_CODE setViewSize(int width, int height);

    /** Sets the surface the video is drawn on. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSurface(Surface surface);

    /** Tells the player that the surface change is done. */
    VOOSMPType.VO_OSMP_RETURN_CODE setSurfaceChangeFinished();

    /** Sets the listener of the player's events. */
    VOOSMPType.VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener instance);

    /** Sets the listener that gives the local time, or null for the system's. */
    VOOSMPType.VO_OSMP_RETURN_CODE setTimeListener(VOCommonPlayerTimeListener timeListener);

    /** Opens a source. */
    VOOSMPType.VO_OSMP_RETURN_CODE open(String url, VOOSMPType.VO_OSMP_SRC_FLAG flag, VOOSMPType.VO_OSMP_SRC_FORMAT type, VOOSMPOpenParam openParam);

    /** Prepares playback of a source that is open. */
    VOOSMPType.VO_OSMP_RETURN_CODE prepare(String url, VOOSMPOpenParam openParam);

    /** Preloads the source. */
    VOOSMPType.VO_OSMP_RETURN_CODE preloadSource();

    /** Opens a pushed source; only the push-buffer flag is supported. */
    VOOSMPType.VO_OSMP_RETURN_CODE openSource(long param1, VOOSMPType.VO_OSMP_SRC_FLAG param2);

    /** Replaces the source URL. */
    VOOSMPType.VO_OSMP_RETURN_CODE updateSourceURL(String url);

    /** Starts playback. */
    VOOSMPType.VO_OSMP_RETURN_CODE start();

    /** Pauses playback. */
    VOOSMPType.VO_OSMP_RETURN_CODE pause();

    /** Stops playback. */
    VOOSMPType.VO_OSMP_RETURN_CODE stop();

    /** Closes the source. */
    VOOSMPType.VO_OSMP_RETURN_CODE close();

    /** Releases the player; later calls fail. */
    VOOSMPType.VO_OSMP_RETURN_CODE destroy();

    /** Suspends the player when the app goes to the background, keeping the audio or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE suspend(boolean keepAudio);

    /** Resumes playback, drawing into the given view. */
    VOOSMPType.VO_OSMP_RETURN_CODE resume(Object sv);

    /** Resumes playback after an ad, as the mode says. */
    VOOSMPType.VO_OSMP_RETURN_CODE resume(VOOSMPType.VO_OSMP_AD_RESUME_MODE nMode, long nTime);

    /** Seeks to a position in milliseconds; returns the position reached or an error code. */
    long setPosition(long msec);

    /** Seeks to a UTC time in milliseconds; returns the position reached or an error code. */
    long setUTCPosition(long msec);

    /** Mutes the audio. */
    VOOSMPType.VO_OSMP_RETURN_CODE mute();

    /** Unmutes the audio. */
    VOOSMPType.VO_OSMP_RETURN_CODE unmute();

    /** Sets the volume of both channels. */
    VOOSMPType.VO_OSMP_RETURN_CODE setVolume(float volume);

    /** Sets the volume of the left and right channels. */
    VOOSMPType.VO_OSMP_RETURN_CODE setVolume(float leftVolume, float rightVolume);

    /** Sets the video aspect ratio. */
    VOOSMPType.VO_OSMP_RETURN_CODE setVideoAspectRatio(VOOSMPType.VO_OSMP_ASPECT_RATIO ar);

    /** Sets the zoom mode within the given rectangle. */
    VOOSMPType.VO_OSMP_RETURN_CODE setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE zoom_mode, Rect last_view_rect);

    /** Shows the video in full screen or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableFullScreen(boolean bFull);

    /** Draws the last video frame again. */
    VOOSMPType.VO_OSMP_RETURN_CODE redrawVideo();

    /** Sets the screen brightness. */
    VOOSMPType.VO_OSMP_RETURN_CODE setScreenBrightness(int brightness);

    /** Sets the screen brightness mode. */
    VOOSMPType.VO_OSMP_RETURN_CODE setScreenBrightnessMode(VOOSMPType.VO_OSMP_SCREEN_BRIGHTNESS_MODE mode);

    /** Plays I-frames only at a speed, or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPlayIFrameOnly(boolean bEnable, float fSpeed);

    /** Sets the frame rate of I-frame-only playback. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPlayIFrameFPS(int frameRate);

    /** Sets a playback preference. */
    VOOSMPType.VO_OSMP_RETURN_CODE setPreference(VOOSMPType.VO_OSMP_PREFERENCE preference);

    /** Lets the player request and release the audio focus or not. */
    VOOSMPType.VO_OSMP_RETURN_CODE enableAudioFocusManagement(boolean enableAudioFocusManagement);

    /** Sends SEI information as events, every interval. */
    VOOSMPType.VO_OSMP_RETURN_CODE startSEINotification(int interval);

    /** Stops the SEI events. */
    VOOSMPType.VO_OSMP_RETURN_CODE stopSEINotification();

    /** Makes this player a synchronous-playback server or a client of the server at serverIP. */
    VOOSMPType.VO_OSMP_RETURN_CODE configureSynchronousPlayback(VOSynchronousType option, String serverIP);
}
