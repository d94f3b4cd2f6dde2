/*
 * Lets the user pick a cast receiver and sends the play address from the "url" extra to it.
 * initView reads the extra, sets up an empty list and starts receiver discovery. Each discovery
 * result replaces the list through showDevices, and a tap connects to the chosen receiver and
 * starts video playback there. Discovery is stopped when the activity is destroyed.
 */
package com.video.meng.guo.videoplayer;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.video.meng.guo.R;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏：列出找到的接收端，把播放地址（extra url）投到选中的那个
 */
public class ScreenCastActivity extends BaseActivity {
    /**
     * Receivers in the same order as the names in deviceAdapter, so one list position indexes
     * both.
     */
    private final List<LelinkServiceInfo> deviceList = new ArrayList<>();
    private ArrayAdapter<String> deviceAdapter;
    private ListView lvDevice;
    private String url;

    @Override
    public int getView() {
        return R.layout.activity_screen_cast;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        url = getIntent().getStringExtra("url");
        lvDevice = findViewById(R.id.lv_device);
        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        lvDevice.setAdapter(deviceAdapter);
        // SDK 可能在子线程回调
        LelinkSourceSDK.getInstance().startBrowse((resultCode, list) -> runOnUiThread(() -> showDevices(list)));
    }

    @Override
    public void initListener() {
        lvDevice.setOnItemClickListener((parent, view, position, id) -> {
            LelinkServiceInfo info = deviceList.get(position);
            LelinkSourceSDK sdk = LelinkSourceSDK.getInstance();
            // connect runs before startPlayMedia, so the URL is sent only after the tapped
            // receiver is chosen.
            sdk.connect(info);
            sdk.startPlayMedia(url, LelinkSourceSDK.MEDIA_TYPE_VIDEO, false);
            ToastUtil.showMsgToast(getString(R.string.screen_cast_sent, info.getName()));
        });
    }

    private void showDevices(List<LelinkServiceInfo> list) {
        // Both lists are cleared before refilling, so repeated callbacks replace the entries
        // rather than append to them; a null list leaves the screen empty.
        deviceList.clear();
        deviceAdapter.clear();
        if (list != null) {
            for (LelinkServiceInfo info : list) {
                deviceList.add(info);
                deviceAdapter.add(info.getName());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LelinkSourceSDK.getInstance().stopBrowse();
    }
}
