/*
 * Starts the libraries the screens need before any screen runs, and keeps a static handle to
 * itself. As a ViewModelStoreOwner it holds view models fetched through it for as long as the
 * process lives. The signed-in user is read anew from the MMKV cache on every call, so a login
 * elsewhere is seen at the next read.
 */
package com.belbevik.core.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.belbevik.core.entity.UserEntity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

/**
 * The application. It starts what the screens use and keeps the view models that outlive a
 * screen, such as the per-post comment counts.
 */
public class BaseApp extends Application implements ViewModelStoreOwner {
    /**
     * Set in onCreate, and null before that runs.
     */
    private static BaseApp instance;
    private final ViewModelStore viewModelStore = new ViewModelStore();

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // MMKV must be initialized before any defaultMMKV call, getUserEntity included.
        MMKV.initialize(this);
        ARouter.init(this);
        // Without a header and a footer, pull-down and pull-up never reach the screens' listeners.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * The signed-in user that the login module caches under "user_info", or null when signed out.
     */
    public UserEntity getUserEntity() {
        // A missing entry decodes to null and gives a null user; a stored "{}" gives an empty
        // UserEntity, which already counts as signed in.
        return GsonUtils.fromJson(MMKV.defaultMMKV().decodeString("user_info"), UserEntity.class);
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
