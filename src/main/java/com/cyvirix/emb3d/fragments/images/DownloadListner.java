/*
 * Download task reports each result here: saved path, or failure.
 */
package com.cyvirix.emb3d.fragments.images;

interface DownloadListner {
    void imageDownloaded(String path, String imageCloudId);

    void imageDownLoadFail();
}
