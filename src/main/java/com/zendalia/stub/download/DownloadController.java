/*
 * A process-wide singleton that starts APK downloads through DownloadWorker. It keeps each worker
 * keyed by the id the system download manager assigned, so downloads can later be looked up,
 * forgotten or cancelled together. reset cancels every tracked download, empties the map and drops
 * the instance, so the next getInstance builds a fresh controller.
 */
package com.zendalia.stub.download;

import android.content.Context;

import com.zendalia.stub.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The central repository for all download transfers.
 */
public class DownloadController {
    private static final Logger logger = Logger
            .getLogger("StubDownloadManager");

    /**
     * Created lazily by getInstance and cleared by reset.
     */
    private static DownloadController instance = null;

    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    public static void reset() {
        if (instance != null) {
            instance.cancelAll();
            instance.downloads.clear();
        }
        instance = null;
    }

    // DOWNLOAD ID: DownloadWorker
    private Map<Long, DownloadWorker> downloads = new HashMap<Long, DownloadWorker>();
    private Context appContext = null;

    private DownloadController(Context context) {
        appContext = context.getApplicationContext();
    }

    private void doDownload(String appurl, long filesize) {
        logger.debug("doDownload, URL=" + appurl);

        DownloadWorker worker = new DownloadWorker(appContext);
        long downloadId = worker.startDownload(appurl, filesize);
        // startDownload returns 0 when the storage check fails, so only downloads that were
        // actually enqueued get tracked.
        if (downloadId != 0) {
            downloads.put(downloadId, worker);
        }
    }

    // -------- public methods -------- //

    public void cancelAll() {
        if (!downloads.isEmpty()) {
            // Iterates over a copy of the keys. Entries stay in the map after they are cancelled;
            // reset clears them separately.
            Object[] keys = downloads.keySet().toArray();
            for (Object key : keys) {
                downloads.get(key).cancelDownload();
            }
        }
    }

    public void download(String appurl, long filesize) {
        doDownload(appurl, filesize);
        return;
    }

    public boolean containsDownload(long id) {
        boolean bret = false;
        for (Long target : downloads.keySet()) {
            // The Long key is unboxed, so this compares values rather than object identity, which
            // gives the same answer as downloads.containsKey(id).
            if (target == id) {
                bret = true;
                break;
            }
        }
        return bret;
    }
    
    /**
     * Unknown ids are ignored. Removing an id only stops tracking it; it does not cancel the
     * system download.
     */
    public void removeDownload(long id){
        if(downloads.containsKey(id)){
            downloads.remove(id);
        }
    }
}
