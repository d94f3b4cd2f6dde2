/*
 * Base for the app's pages. onCreate sets the layout from getView, binds ButterKnife views,
 * creates the presenter, and then calls initView and initListener, in that order. It also routes
 * the back key to an overridable hook. Runtime permission requests are wrapped so that one
 * PermissionListener hears either onGranted or onDenied.
 */
package com.video.meng.guo.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 页面基类：设置布局、绑定 ButterKnife、创建 Presenter，再调用 initView() 与 initListener()。
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Lets onRequestPermissionsResult ignore results of requests it did not start.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;

    protected BasePresenter iPresenter;
    private Unbinder unbinder;
    /**
     * Only the latest listener is kept; a second request made before the first result arrives
     * replaces it.
     */
    private PermissionListener permissionListener;

    public abstract int getView();

    protected abstract BasePresenter createPresenter();

    public abstract void initView();

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because ButterKnife looks the views up in it.
        setContentView(getView());
        unbinder = ButterKnife.bind(this);
        // Created before initView, so initView and initListener can use iPresenter.
        iPresenter = createPresenter();
        initView();
        initListener();
    }

    public void startToActivity(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * 返回键：返回 true 表示已处理
     */
    public boolean onKeyBackClick() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key consults onKeyBackClick; other keys, and backs the hook leaves
        // unhandled, go to the framework.
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBackClick()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 申请运行时权限：已授予的直接回调，其余由系统对话框的结果回调
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> needed = new ArrayList<>();
        // Below API 23 permissions are granted at install, so needed stays empty and onGranted
        // fires at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }
        }
        if (needed.isEmpty()) {
            listener.onGranted();
        } else {
            requestPermissions(needed.toArray(new String[0]), REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_CODE || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching grant result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            permissionListener.onDenied(this, denied);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // Releases the view bindings made in onCreate.
            unbinder.unbind();
        }
    }

    public interface PermissionListener {
        void onGranted();

        void onDenied(Activity activity, List<String> deniedPermission);
    }
}
