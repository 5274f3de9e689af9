/*
 * Callbacks tied to an ImageView for a fetch task: added, progress, completion and failure.
 */
package com.soldaren.commons.imagecache;

import android.widget.ImageView;

public interface ImageFetchListener {

    public void onTaskAdded(ImageView imageView);

    public void onTaskCompleted(ImageView imageView);

    public void onDownloadProgressChanged(ImageView imageView, int progress, int max);

    public void onDownloadFailed(ImageView imageView, Exception ex);

}
