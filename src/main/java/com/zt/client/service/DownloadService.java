package com.zt.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: to be written
public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
