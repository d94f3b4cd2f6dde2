/*
 * Binds the views of a video player screen to fields of VideoPlayerActivity3 and sends clicks on
 * ten of those views to the activity's single onViewClicked handler. The constructor looks up each
 * view by resource id under a root view and casts it to the field's type before assigning it into
 * the activity. For clickable views it also keeps a private reference so the listener can be
 * removed later. Call unbind at most once after construction; it nulls the activity's fields,
 * detaches every listener and drops its own references.
 */
package com.video.meng.guo.videoplayer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.meng.guo.R;

public class VideoPlayerActivity3_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; a null value is how unbind knows the bindings
   * were already cleared.
   */
  private VideoPlayerActivity3 target;

  /**
   * The clickable views are held here as well as on the target because imv_back has no target
   * field. unbind also needs these references to clear listeners after the target's fields are
   * nulled.
   */
  private View flVideoPlayView;

  private View tvVideoIntroView;

  private View tvNeedFilmView;

  private View tvCollectionView;

  private View tvDownloadView;

  private View tvShareView;

  private View imvPlayerAdView;

  private View tvVideoSourceView;

  private View tvUpdateNumberView;

  private View imvBackView;

  @UiThread
  public VideoPlayerActivity3_ViewBinding(VideoPlayerActivity3 target) {
    // Searches from the window's decor view, so each id must already be in the activity's inflated
    // content; a missing id makes a required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity3_ViewBinding(final VideoPlayerActivity3 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step. The quoted text only names the field in
    // the exception thrown when the view is absent or has the wrong type.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootView'", LinearLayout.class);
    // The find and cast are split for views that also get a listener, so the uncast View can be
    // stored in flVideoPlayView.
    view = Utils.findRequiredView(source, R.id.fl_video_play, "field 'flVideoPlay' and method 'onViewClicked'");
    target.flVideoPlay = Utils.castView(view, R.id.fl_video_play, "field 'flVideoPlay'", FrameLayout.class);
    flVideoPlayView = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until a posted reset runs,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same method with the clicked view, so onViewClicked has to tell
        // the views apart by p0, for example by its id.
        target.onViewClicked(p0);
      }
    });
    // The cast fails with an exception if the layout's video_view is not a MyJzvdStd.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mPlayerView'", MyJzvdStd.class);
    target.tvForward = Utils.findRequiredViewAsType(source, R.id.tv_forward, "field 'tvForward'", TextView.class);
    target.llTopBtn = Utils.findRequiredViewAsType(source, R.id.ll_top_btn, "field 'llTopBtn'", LinearLayout.class);
    target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_image_view, "field 'mLoadingView'", ImageView.class);
    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'tvVideoName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_video_intro, "field 'tvVideoIntro' and method 'onViewClicked'");
    target.tvVideoIntro = Utils.castView(view, R.id.tv_video_intro, "field 'tvVideoIntro'", TextView.class);
    tvVideoIntroView = view;
    // Same pattern as fl_video_play: the field is set and the listener sends the click to the
    // shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVideoScore = Utils.findRequiredViewAsType(source, R.id.tv_video_score, "field 'tvVideoScore'", TextView.class);
    target.tvVideoType = Utils.findRequiredViewAsType(source, R.id.tv_video_type, "field 'tvVideoType'", TextView.class);
    target.tvVideoInfo = Utils.findRequiredViewAsType(source, R.id.tv_video_info, "field 'tvVideoInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_need_film, "field 'tvNeedFilm' and method 'onViewClicked'");
    target.tvNeedFilm = Utils.castView(view, R.id.tv_need_film, "field 'tvNeedFilm'", TextView.class);
    tvNeedFilmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collection, "field 'tvCollection' and method 'onViewClicked'");
    target.tvCollection = Utils.castView(view, R.id.tv_collection, "field 'tvCollection'", TextView.class);
    tvCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = Utils.castView(view, R.id.tv_download, "field 'tvDownload'", TextView.class);
    tvDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are bound for access only and get no listener, so unbind just nulls their
    // fields.
    target.llAd = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'tvAdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imv_player_ad, "field 'imvPlayerAd' and method 'onViewClicked'");
    target.imvPlayerAd = Utils.castView(view, R.id.imv_player_ad, "field 'imvPlayerAd'", ImageView.class);
    imvPlayerAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_source, "field 'tvVideoSource' and method 'onViewClicked'");
    target.tvVideoSource = Utils.castView(view, R.id.tv_video_source, "field 'tvVideoSource'", TextView.class);
    tvVideoSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPlayerType = Utils.findRequiredViewAsType(source, R.id.tv_player_type, "field 'tvPlayerType'", TextView.class);
    target.imvUp = Utils.findRequiredViewAsType(source, R.id.imv_up, "field 'imvUp'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_update_number, "field 'tvUpdateNumber' and method 'onViewClicked'");
    target.tvUpdateNumber = Utils.castView(view, R.id.tv_update_number, "field 'tvUpdateNumber'", TextView.class);
    tvUpdateNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both lists are only looked up here; this binding sets nothing else on them.
    target.episodesRecyclerView = Utils.findRequiredViewAsType(source, R.id.episodes_recycler_view, "field 'episodesRecyclerView'", RecyclerView.class);
    target.likeRecyclerView = Utils.findRequiredViewAsType(source, R.id.like_recycler_view, "field 'likeRecyclerView'", RecyclerView.class);
    // imv_back is bound only for its click. No target field receives it, so imvBackView is the
    // only reference this class holds.
    view = Utils.findRequiredView(source, R.id.imv_back, "method 'onViewClicked'");
    imvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity3 target = this.target;
    // A second call throws rather than doing nothing, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above rejects any later call.
    this.target = null;

    // After this, activity code that reads any of these fields gets null. It must not touch them
    // once bindings are released.
    target.mRootView = null;
    target.flVideoPlay = null;
    target.mPlayerView = null;
    target.tvForward = null;
    target.llTopBtn = null;
    target.tvVideoTitle = null;
    target.mLoadingView = null;
    target.tvVideoName = null;
    target.tvVideoIntro = null;
    target.tvVideoScore = null;
    target.tvVideoType = null;
    target.tvVideoInfo = null;
    target.tvNeedFilm = null;
    target.tvCollection = null;
    target.tvDownload = null;
    target.tvShare = null;
    target.llAd = null;
    target.tvAdTitle = null;
    target.imvPlayerAd = null;
    target.tvVideoSource = null;
    target.tvPlayerType = null;
    target.imvUp = null;
    target.tvUpdateNumber = null;
    target.episodesRecyclerView = null;
    target.likeRecyclerView = null;

    // Each anonymous listener captures target. Removing the listeners stops clicks from reaching
    // the activity after unbind, and the views no longer hold it through them. All ten views need
    // this, including imv_back, which had no field to null.
    flVideoPlayView.setOnClickListener(null);
    flVideoPlayView = null;
    tvVideoIntroView.setOnClickListener(null);
    tvVideoIntroView = null;
    tvNeedFilmView.setOnClickListener(null);
    tvNeedFilmView = null;
    tvCollectionView.setOnClickListener(null);
    tvCollectionView = null;
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    imvPlayerAdView.setOnClickListener(null);
    imvPlayerAdView = null;
    tvVideoSourceView.setOnClickListener(null);
    tvVideoSourceView = null;
    tvUpdateNumberView.setOnClickListener(null);
    tvUpdateNumberView = null;
    // Last of the ten; with every reference dropped, this binding keeps nothing from the view
    // hierarchy.
    imvBackView.setOnClickListener(null);
    imvBackView = null;
  }
}
