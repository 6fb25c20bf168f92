/*
 * Starts one download through the system DownloadManager into a stub/download folder on external
 * storage, and remembers its id so cancelDownload can remove it. startDownload runs the storage
 * check first, then derives a filename from the URL, replaces the listed punctuation with
 * underscores, and finds an unused name by adding a numeric suffix. It then enqueues a request
 * limited to Wi-Fi and shows a toast saying whether the download starts now or waits for Wi-Fi.
 */
package com.zendalia.stub.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zendalia.stub.net.NetworkUtil;
import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.StreamUtil;

import java.io.File;
import java.util.regex.Pattern;

public final class DownloadWorker {
    private static final Logger logger = Logger.getLogger("StubDownloadWorker");

    private Context context = null;
    /**
     * 0 means nothing was enqueued, which is also what startDownload returns when the storage
     * check fails.
     */
    private long downloadId = 0;

    public DownloadWorker(Context context) {
        this.context = context;
    }

    public long startDownload(String appurl, long filesize) {
        String filename = null;
        if (!DownloadHelper.checkStorage(context, filesize)) {
            downloadId = 0;
            return downloadId;
        }

        // Directly pass URL to get suggested filename.
        String suggestedName = URLUtil.guessFileName(appurl, "",
                "application/vnd.android.package-archive");
        // replace characters that are unsafe in filenames with underscores
        Pattern pattern = Pattern
                .compile("[()（）,：:\\|^$#_，。：=、/+《》<>*?？‘“”''\"\"]");
        // The name is guessed from the URL and the APK mime type. Every character in the pattern's
        // class becomes an underscore, so "a(b).apk" turns into "a_b_.apk" while the dot is kept.
        filename = pattern.matcher(suggestedName).replaceAll("_");

        // make sure the download folder exists
        File destinationPath = new File(Environment
                .getExternalStorageDirectory(), "stub/download/");
        // Creates the whole stub/download path on first use so the destination file can be
        // written.
        if (!destinationPath.exists()) {
            destinationPath.mkdirs();
        }
        File destination = new File(Environment.getExternalStorageDirectory(),
                "stub/download/" + filename);
        // if there is already a targeted file
        if (destination.exists() == true) {
            // Suffixes start at 1 and rise until a free name is found; if "game.apk" exists it
            // tries "game_1.apk", then "game_2.apk". The prefix drops the last four characters,
            // which are the .apk extension when the guessed name ends with it.
            int i = 1;
            final String prefix = filename.substring(0,
                    filename.length() - ".apk".length());
            do {
                filename = prefix + "_" + i + ".apk";
                destination = new File(Environment
                        .getExternalStorageDirectory(),
                        "stub/download/" + filename);
                ++i;
            } while (destination.exists() == true);
        }
        logger.debug("doDownloadPackage,filename=" + destination);

        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(appurl));
        final Uri destinationUri = Uri.fromFile(destination);
        request.setDestinationUri(destinationUri);
        logger.debug("doDownloadPackage,storageUri=" + destinationUri);
        // download over WLAN only
        int allowedNetworkTypes = DownloadManager.Request.NETWORK_WIFI;
        request.setAllowedNetworkTypes(allowedNetworkTypes);

        downloadId = downloadManager.enqueue(request);

        // The toast depends on the proxy's apn label: any value other than "wifi" shows the
        // waiting message, and "wifi" shows the started message.
        NetworkUtil networkUtil = new NetworkUtil(context);
        String netstatus = networkUtil.getProxy().apn;
        if (!TextUtils.equals(netstatus, "wifi")) {
            StreamUtil.showToast(context, "当前联网条件不佳,切换至WLAN连接时将自动为您下载");
        } else {
            StreamUtil.showToast(context, "开始下载");
        }
        return downloadId;
    }

    /**
     * DownloadManager.remove stops the download and deletes any partial or finished file for this
     * id.
     */
    public void cancelDownload() {
        logger.debug("cancelDownload:downloadid=" + downloadId);
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.remove(downloadId);
    }

}
