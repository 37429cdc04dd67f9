/*
 * Downloads the file named by the "url" extra into the app's private files directory on a
 * background thread. Back on the main thread, it shows a failure toast or, for a name ending in
 * .apk, opens the package installer through a FileProvider URI. Each start stops the service with
 * its own start id when done, and a start with no url stops at once. START_NOT_STICKY keeps the
 * system from restarting it after it is killed.
 */
package com.zt.client.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载新版本：把 "url" 下载到应用的文件目录，是安装包就打开安装界面。
 */
public class DownloadService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Toast.makeText(this, "正在下载新版本", Toast.LENGTH_SHORT).show();
        // execute blocks, so the download needs its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file == null) {
                            Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                        } else if (file.getName().endsWith(".apk")) {
                            install(file);
                        }
                        // stopSelf with a start id stops the service only when no later start is
                        // outstanding, so overlapping downloads each get to finish.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /** The downloaded file, or null when the download failed. */
    private File download(String url) {
        // The last path segment becomes the file name, so a repeat download of the same name
        // overwrites the earlier file.
        File file = new File(getFilesDir(), Uri.parse(url).getLastPathSegment());
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file is removed; on a non-success status the file was never opened.
            file.delete();
            return null;
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared under that name; the read grant lets
        // the installer open the file.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
