/*
 * Static helpers around external storage and the system DownloadManager. They check that storage
 * is mounted, writable and has enough room before a download, ask whether a download finished, and
 * open the downloaded file for installation. Problems the user should see are shown as toasts;
 * only the boolean checks report a result to the caller.
 */
package com.zendalia.stub.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.zendalia.stub.util.Logger;
import com.zendalia.stub.util.StreamUtil;

import java.io.File;

public class DownloadHelper {
    private static final Logger logger = Logger.getLogger("StubDownloadHelper");

    /**
     * Counts only the blocks available to apps and holds back 4 blocks as a margin. For example,
     * 1000 available blocks of 4096 bytes give 996 * 4096 = 4079616 bytes.
     */
    public static long getAvailableBytes(File f) {
        StatFs stat = new StatFs(f.getPath());
        long sum = stat.getAvailableBlocks() - 4;
        return stat.getBlockSize() * sum;
    }

    public static boolean isExternalStorageWritable() {
        // Requires both the mounted state and a storage root that exists and can be written, so a
        // read-only mount fails the first check.
        boolean available = false;
        String state = Environment.getExternalStorageState();
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, state)) {
            File path = Environment.getExternalStorageDirectory();
            if (path.exists() && path.canWrite()) {
                available = true;
            }
        }
        return available;
    }
    
    public static boolean isDownloadComplete(Context context, long downloadId) {
        // status stays 0 when no row matches the id. Since 0 is not STATUS_SUCCESSFUL, that case
        // counts as incomplete.
        int status = 0;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);
        if (c != null && c.moveToFirst()) {
            status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        if (c != null) {
            c.close();
        }
        logger.debug("mDownloadStatus==="+status);
        return DownloadManager.STATUS_SUCCESSFUL == status;
    }
    
    public static void installApk(Context context, long downloadId){
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);    
        // Both values stay empty when the id matches no download row.
        String fileuri="";
        String packageType="";
        if (c != null && c.moveToFirst()) {
            fileuri = c.getString(c
                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            packageType = c.getString(c
                    .getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
        }
        if (c != null) {
            c.close();
        }
        
        
        // Opening the downloaded file with ACTION_VIEW and its recorded media type lets the system
        // choose the handler, normally the package installer for an APK.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        try {
            uri = Uri.parse(fileuri);
        } catch (Exception e) {
            StreamUtil.showToast(context, "安装失败");
            return;
        }
        logger.debug("packageType==" + packageType);
        intent.setDataAndType(uri, packageType);
        // NEW_TASK is required because the context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // When no app can handle this URI and type, a toast is shown instead of letting the
            // exception escape.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            StreamUtil.showToast(context, "安装失败");
        }        
    }
    
    /**
     * Returns true only when storage is writable and more bytes are free than filesize. Otherwise
     * it shows a toast explaining why and returns false.
     */
    public static boolean  checkStorage(Context context,long filesize){
        boolean result = false;
        if (!DownloadHelper.isExternalStorageWritable()) {
            StreamUtil.showToast(context,"无存储卡，下载失败");
        }else {
            logger.debug("the available Bytes in ExtenalStorage= " +
                    DownloadHelper.getAvailableBytes(Environment
                    .getExternalStorageDirectory()));
            logger.debug("fileSize= " + filesize);
            // The comparison uses <=, so free space exactly equal to the file size still counts as
            // too little.
            if ((DownloadHelper.getAvailableBytes(Environment
                    .getExternalStorageDirectory())) <= (filesize)) {
                // no enough space
                StreamUtil.showToast(context,"存储卡剩余空间不足，下载失败");
            }else {
                result = true;
            }
        } 
        return result;
    }
    
}
