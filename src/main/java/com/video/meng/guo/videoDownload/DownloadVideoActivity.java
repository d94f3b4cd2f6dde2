/*
 * Shows the title, cover and episode list of the first play source from the intent. Tapping an
 * episode downloads it when its address points to an .mp4 file. The download runs on an OkHttp
 * worker thread, writes through a temporary file, and posts progress text to the UI thread through
 * showStatus. When it finishes, VideoPlayerActivity opens on the saved file. The Call is kept so
 * that onDestroy can cancel it.
 */
package com.video.meng.guo.videoDownload;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.meng.guo.R;
import com.video.meng.guo.base.BaseActivity;
import com.video.meng.guo.base.BasePresenter;
import com.video.meng.guo.utils.ToastUtil;
import com.video.meng.guo.videoplayer.VideoPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载页：列出第一个播放源的各集，点击下载 .mp4 到应用文件目录
 * extras：name、img、videoId、IS_MOVIE、PLAY_LIST（源以 $$$ 分隔，集以 # 分隔，每集 "名称$地址"）
 */
public class DownloadVideoActivity extends BaseActivity {
    private final OkHttpClient client = new OkHttpClient();
    /**
     * urlList and episodeList are filled in step, so row i of the list maps to urlList.get(i).
     */
    private final List<String> urlList = new ArrayList<>();
    private final List<String> episodeList = new ArrayList<>();
    private ListView lvEpisode;
    private TextView tvStatus;
    /**
     * Kept as text from the extra. It prefixes saved file names and is parsed to int when playback
     * starts.
     */
    private String videoId;
    /**
     * Only the latest download is held. A second tap replaces it, so onDestroy cancels only that
     * one.
     */
    private Call downloadCall;

    @Override
    public int getView() {
        return R.layout.activity_download_video;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        videoId = intent.getStringExtra("videoId");
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
        Glide.with(this).load(intent.getStringExtra("img")).placeholder(R.drawable.icon_default_img)
                .into((ImageView) findViewById(R.id.iv_cover));
        tvStatus = findViewById(R.id.tv_status);
        lvEpisode = findViewById(R.id.lv_episode);

        String playList = intent.getStringExtra("PLAY_LIST");
        if (!TextUtils.isEmpty(playList)) {
            // Trace: "A$u1#B$u2$$$C$u3" gives the first source "A$u1#B$u2". That splits into
            // "A$u1" and "B$u2", giving names A and B and urls u1 and u2. Source C is not used.
            for (String episode : playList.split("\\$\\$\\$")[0].split("#")) {
                String[] parts = episode.split("\\$");
                // Entries without a '$' are skipped, which keeps the two lists the same length.
                if (parts.length >= 2) {
                    episodeList.add(parts[0]);
                    urlList.add(parts[1]);
                }
            }
        }
        lvEpisode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, episodeList));
    }

    @Override
    public void initListener() {
        lvEpisode.setOnItemClickListener((parent, view, position, id) -> download(urlList.get(position)));
    }

    private void download(String url) {
        Uri uri = Uri.parse(url);
        // Only the URL path is checked, so a query string after ".mp4" still passes.
        String path = uri.getPath();
        // 只有直链的 .mp4 文件能下载，播放页地址不行
        if (path == null || !path.endsWith(".mp4")) {
            ToastUtil.showMsgToast(R.string.download_unsupported);
            return;
        }
        // The saved name is videoId, "_", then the last path segment. For example, videoId 12 with
        // ".../ep1.mp4" gives download/12_ep1.mp4 under the files directory.
        File file = new File(new File(getFilesDir(), "download"), videoId + "_" + uri.getLastPathSegment());
        tvStatus.setText(getString(R.string.download_progress, 0));
        downloadCall = client.newCall(new Request.Builder().url(url).build());
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure caused by onDestroy's cancel shows nothing, since the page is closing.
                if (!call.isCanceled()) {
                    showStatus(getString(R.string.download_failed));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on each path, including the early return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        showStatus(getString(R.string.download_failed));
                        return;
                    }
                    save(body, file);
                    showStatus(getString(R.string.download_done));
                    // Runs on the UI thread because onResponse is called on an OkHttp worker
                    // thread.
                    runOnUiThread(() -> playLocal(file));
                } catch (IOException e) {
                    showStatus(getString(R.string.download_failed));
                }
            }
        });
    }

    // 先写临时文件，下完再改名，半截的文件不会当成已下载
    private void save(ResponseBody body, File file) throws IOException {
        // The suffix goes on the full path, so 12_ep1.mp4 is first written as 12_ep1.mp4.tmp.
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        // contentLength is -1 when the server sends no length. The percentage then stays at 0
        // until done.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // The text changes only when the whole percent changes. For example, with a total
                // of 1,000,000 bytes, 10,000 bytes done gives 1%.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    showStatus(getString(R.string.download_progress, percent));
                }
            }
        }
        // A failed rename becomes an IOException, so onResponse shows the failure message instead
        // of done.
        if (!tmp.renameTo(file)) {
            throw new IOException("rename failed");
        }
    }

    // 下载完成后本地播放
    private void playLocal(File file) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // videoId must hold a decimal number here, or parseInt throws.
        intent.putExtra("id", Integer.parseInt(videoId));
        intent.putExtra("FILE_PATH", file.getPath());
        intent.putExtra("FILE_NAME", file.getName());
        startActivity(intent);
    }

    private void showStatus(String status) {
        // Switches to the UI thread because the progress and result calls come from the network
        // thread.
        runOnUiThread(() -> tvStatus.setText(status));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the transfer when the page closes. A cancel before the response arrives shows no
        // message, because onFailure checks isCanceled.
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }
}
