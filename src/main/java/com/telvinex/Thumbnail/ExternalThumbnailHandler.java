/*
 * Builds thumbnails from VOOSMPThumbnailURI entries, each naming a full image by URI and a rect
 * inside it. addThumbnail starts one Volley download per new URI and queues the entry's rect under
 * that URI. m_downloadedFullImages tracks each URI as absent, the placeholder while downloading,
 * or the finished bitmap. On a successful request result, a background thread waits for each URI's
 * image, crops every queued rect to WEBP bytes in m_thumbnails, reports to the base onFinished,
 * and then frees that URI's entries.
 */
package com.telvinex.Thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NoCache;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPThumbnailURI;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ExternalThumbnailHandler extends ThumbnailHandler {

    private static final String TAG = "@@@ExternalThumbnailHandler";

    private RequestQueue m_uriRequestQueue;
    private final ConcurrentHashMap<String, ConcurrentLinkedQueue<VOOSMPThumbnailURI>> m_unprocessedThumbnailUri = new ConcurrentHashMap<String, ConcurrentLinkedQueue<VOOSMPThumbnailURI>>();
    private final ConcurrentHashMap<String, Bitmap> m_downloadedFullImages = new ConcurrentHashMap<String, Bitmap>();
    /**
     * A sentinel compared by identity, marking a download that has started but not completed.
     */
    private static final Bitmap DUMMY_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    public ExternalThumbnailHandler(Context context) {
        super(context);

        // NoCache means every URI is fetched from the network again. start() launches the queue's
        // dispatcher threads, so add() can be used right after construction.
        Cache cache = new NoCache();
        Network network = new BasicNetwork(new HurlStack());
        m_uriRequestQueue = new RequestQueue(cache, network);
        m_uriRequestQueue.start();
    }

    @Override
    protected void finalize() throws Throwable {
        // When the handler is garbage-collected, the filter matches every request, so all pending
        // downloads are cancelled before the queue stops.
        m_uriRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        m_uriRequestQueue.stop();
        super.finalize();
    }

    @Override
    public void onFinished(final VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT result, final int index) {
        // Only a successful result leads to cropping. Any other result goes straight to the base
        // class without touching the queued rects.
        if (result == VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT.VO_OSMP_THUMBNAILS_REQUEST_SUCCESS) {
            processImageQueue(result, index);
        } else {
            super.onFinished(result, index);
        }
    }

    private void processImageQueue(final VOCommonPlayerListener.VO_OSMP_THUMBNAILS_REQUEST_RESULT result, final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Iterator<Map.Entry<String, ConcurrentLinkedQueue<VOOSMPThumbnailURI>>> iterator = m_unprocessedThumbnailUri
                        .entrySet().iterator();
                boolean notified = false;
                while (iterator.hasNext()) {
                    Map.Entry<String, ConcurrentLinkedQueue<VOOSMPThumbnailURI>> entry = iterator
                            .next();
                    String uri = entry.getKey();
                    // wait until the full image has been downloaded
                    Bitmap fullImage = m_downloadedFullImages.get(uri);
                    // The placeholder means the download has not completed; this polls every
                    // 100 ms until the real bitmap replaces it. Null means the download failed.
                    while (fullImage == DUMMY_BITMAP) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        fullImage = m_downloadedFullImages.get(uri);
                    }

                    ConcurrentLinkedQueue<VOOSMPThumbnailURI> queue = entry.getValue();
                    while (fullImage != null && !queue.isEmpty()) {
                        addThumbnailRawBytes(queue.poll());
                    }
                    // The base onFinished is called once per URI entry handled. Two URIs give two
                    // calls, and an empty map gives the single call below.
                    ExternalThumbnailHandler.super.onFinished(result, index);
                    notified = true;
                    // Once an entry is handled, its pending rects are dropped and its full image
                    // recycled; only the cropped bytes remain.
                    iterator.remove();
                    // The two-argument remove deletes the entry only if it still maps to this
                    // exact bitmap. This means a bitmap is recycled only after it has been taken
                    // out of the map.
                    if (fullImage != null && m_downloadedFullImages.remove(uri, fullImage)) {
                        fullImage.recycle();
                    }
                }
                if (!notified) {
                    ExternalThumbnailHandler.super.onFinished(result, index);
                }
            }

        }).start();
    }

    @Override
    protected void addThumbnail(Object oThumbnail) {
        VOOSMPThumbnailURI thumbnail = (VOOSMPThumbnailURI) oThumbnail;

        String uri = thumbnail.getURI();
        // A URI whose earlier download failed has been removed from the map, so a later thumbnail
        // with that URI starts the download again.
        boolean newImageUri = m_downloadedFullImages.get(uri) == null;
        if (newImageUri) {
            // The placeholder is stored before the download is queued. processImageQueue therefore
            // waits for this URI instead of treating it as failed.
            m_downloadedFullImages.put(uri, DUMMY_BITMAP);
            downloadImage(uri, m_context);
        }

        ConcurrentLinkedQueue<VOOSMPThumbnailURI> q = m_unprocessedThumbnailUri.get(uri);
        if (q == null) {
            q = new ConcurrentLinkedQueue<VOOSMPThumbnailURI>();
            m_unprocessedThumbnailUri.put(uri, q);
        }
        boolean ret = q.offer(thumbnail);
        if (!ret) {
            String msg = String.format("Add thumbnail URI to process queue %s failed", uri);
            voLog.w(TAG, msg);
        }
    }

    private void downloadImage(final String uri, final Context context) {
        // A maximum width and height of 0 ask Volley for the image at full size, so the crop rects
        // apply to the original pixels.
        ImageRequest request = new ImageRequest(uri, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                String msg = String.format("Thumbnail image %s is downloaded", uri);
                voLog.i(TAG, msg);
                // Replacing the placeholder with the real bitmap ends the polling loop in
                // processImageQueue.
                m_downloadedFullImages.put(uri, bitmap);
            }
        }, 0, 0, null, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = "Download thumbnail image " + uri + " failed";
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                voLog.w(TAG, msg);
                // Removing the URI makes the polling loop read null. That URI's queued rects are
                // then discarded without cropping.
                m_downloadedFullImages.remove(uri);
            }

        });

        String msg = String.format("Add %s to thumbnail download queue", uri);
        voLog.i(TAG, msg);
        m_uriRequestQueue.add(request);
    }

    private void addThumbnailRawBytes(VOOSMPThumbnailURI thumbnail) {
        ThumbnailTimestamp key = new ThumbnailTimestamp(thumbnail);
        String uri = thumbnail.getURI();
        if (m_thumbnails.contains(key)) {
            voLog.w(TAG, "Image %s with timestamp: %d already exists", uri, key);
            return;
        }

        // This method is called only after processImageQueue has seen a non-null image for this
        // URI.
        Bitmap fullBitmap = m_downloadedFullImages.get(uri);
        Bitmap croppedBitmap = cropBitmap(fullBitmap, thumbnail.getRect());
        if (croppedBitmap == null) {
            voLog.w(TAG, String.format("Adding image %s failed", uri));
            return;
        }

        voLog.i(TAG, "addThumbnailRawBytes " + key);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // WEBP at quality 100 produces the bytes that ThumbnailDisplayController later decodes
        // with BitmapFactory.
        croppedBitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos);
        m_thumbnails.put(key, baos.toByteArray());
    }

    private static Bitmap cropBitmap(Bitmap fullBitmap, Rect rect) {
        int fullWidth = fullBitmap.getWidth();
        int fullHeight = fullBitmap.getHeight();

        // Rects that reach past the right or bottom edge are rejected. For example, a 160-wide
        // rect at left 1200 in a 1280-wide image ends at 1360, so this returns null.
        if (rect.right > fullWidth || rect.bottom > fullHeight) {
            String msg = String.format(
                    "Thumbnail cropped region is not correct: full image: %dx%d, cropped: %s",
                    fullWidth, fullHeight, rect);
            voLog.w(TAG, msg);
            return null;
        }

        return Bitmap.createBitmap(fullBitmap, rect.left, rect.top, rect.width(), rect.height());
    }
}
