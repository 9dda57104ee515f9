/*
 * A downloader whose behaviour comes entirely from CDownloaderBase, built with the given context.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;

public class CDownloader extends CDownloaderBase {
    public CDownloader(Context context) {
        super(context);
    }
}
