/*
 * Plays the decoded audio that the player hands over through an Android AudioTrack in stream mode.
 * onAudioFormatChanged must come first: it builds and starts a track sized for the new format and
 * replaces any earlier one. Until then write returns 0 and flush does nothing. After that, write
 * pushes PCM bytes into the track and flush drops queued data. getLatency reads the track's
 * latency through a method handle that the constructor looks up once.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.telvinex.OSMPPlayer.VOOSMPAudioFormat;
import com.telvinex.OSMPPlayer.VOOSMPAudioRenderListener;

import java.lang.reflect.Method;

public class APPAudioRenderExportListener implements VOOSMPAudioRenderListener {

    private static final String TAG = "@@@APPAudioRenderExportListener";
    /**
     * Stays null below JELLY_BEAN_MR2 or when the lookup throws, and getLatency then returns 0.
     */
    private Method getLatencyMethod;

    /**
     * Current output track; it is null until the first format change and is replaced on each later
     * one.
     */
    private AudioTrack mAudioTrack = null;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    APPAudioRenderExportListener() {

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) {

            try {
                // A null parameter-type array matches the no-argument getLatency.
                getLatencyMethod = AudioTrack.class.getMethod("getLatency", (Class<?>[])null);
            } catch (Throwable t) {

            }
        }
    }

    public @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    int getLatency()
    {
        int latency = 0;
        try
        {
            // Any failure here lands in the catch and leaves the result at 0: a missing handle, no
            // track yet, or a throwing call.
            latency = (Integer)getLatencyMethod.invoke(mAudioTrack);
            // this latency value cannot be negative
            latency = Math.max(latency, 0);
        }
        catch (Exception e)
        {
            // Once the handle is cleared, every later call fails at once and also returns 0.
            getLatencyMethod = null;
        }
        voLog.d(TAG, "getLatency: " + latency);
        return latency;
    }

    public void onAudioFormatChanged(VOOSMPAudioFormat audioFormat)
    {
        voLog.d(TAG, "onAudioFormatChanged : "
                        + "\ngetChannels " + audioFormat.getChannels()
                        + "\ngetSampleBits " + audioFormat.getSampleBits()
                        + "\ngetSampleRate " + audioFormat.getSampleRate()
                        + "\ngetAudioFormat " + audioFormat.getAudioFormat()
        );

        // Turns the channel count into a channel mask, so the minimum buffer is sized for rate,
        // mask and encoding together; for example, 2 channels becomes CHANNEL_OUT_STEREO.
        int channelConfig = getChannelConfig(audioFormat.getChannels());
        int minBufferSize = AudioTrack.getMinBufferSize(audioFormat.getSampleRate(), channelConfig, audioFormat.getAudioFormat());
        if( mAudioTrack != null ) {
            // The old track is released first, so its native resources are freed before a new
            // track is opened.
            mAudioTrack.release();
        }
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioFormat.getSampleRate(), channelConfig, audioFormat.getAudioFormat(), minBufferSize, AudioTrack.MODE_STREAM);
        // Starting playback now means bytes from write are heard as soon as they are queued in
        // stream mode.
        mAudioTrack.play();
    }

    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes)
    {
        int ret = 0;
        if( mAudioTrack != null ) {
            // Passes on AudioTrack's result, which is the bytes written or a negative error code.
            ret = mAudioTrack.write(audioData, offsetInBytes, sizeInBytes);
        }
        return ret;
    }

    public void flush()
    {
        if( mAudioTrack != null )
        {
            mAudioTrack.flush();
        }
    }

    private @TargetApi(Build.VERSION_CODES.M)
    int getChannelConfig(int channelCount)
    {
        // Maps a channel count to an output mask, for example 1 to mono, 6 to the 5.1 mask, and 7
        // to 5.1 plus back center. Counts outside 1 to 8, and 8 below LOLLIPOP, give
        // CHANNEL_INVALID.
        switch(channelCount)
        {
            case 1 :
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2 :
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 3 :
                return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 4 : //Quad
                return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_BACK_LEFT | AudioFormat.CHANNEL_OUT_BACK_RIGHT;
            case 5 : //5.0
                return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_BACK_LEFT | AudioFormat.CHANNEL_OUT_BACK_RIGHT | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 6 : //5.1
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 7 : //6.1
                return AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER;
            case 8 : //7.1
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
                else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
                else
                    return AudioFormat.CHANNEL_INVALID;
            default :
                return AudioFormat.CHANNEL_INVALID;
        }
    }
}
