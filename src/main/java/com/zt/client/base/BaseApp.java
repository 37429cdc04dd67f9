/*
 * Application subclass that, on process start, keeps itself in a static field for global access,
 * initialises the shared image loader with its default configuration and builds circular display
 * options reused by avatar views. It also keeps the cached contact list in memory. getInstance and
 * getContext return null until onCreate has run.
 */
package com.zt.client.base;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zt.client.response.FriendsResponse;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends Application {
    private static BaseApp instance;
    /** 圆形头像 */
    public static DisplayImageOptions circleOptions;
    /** 手机通讯录缓存 */
    private List<FriendsResponse> lxrlist = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The loader singleton must be initialised before any display call, including the loader
        // CyBaseAdapter fetches at construction.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        circleOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public List<FriendsResponse> getLxrlist() {
        return lxrlist;
    }

    /**
     * Stores the given list reference as it is, so a null argument makes getLxrlist return null.
     */
    public void setLxrlist(List<FriendsResponse> lxrlist) {
        this.lxrlist = lxrlist;
    }
}
