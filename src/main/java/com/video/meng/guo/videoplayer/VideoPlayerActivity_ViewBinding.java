/*
 * Connects the video player screen's layout to VideoPlayerActivity by looking up each view by
 * resource id and storing it in the activity's fields. It also routes clicks on seventeen views to
 * the activity's single onViewClicked method. The two-argument constructor does all lookups
 * against one root view and fails at the first view that is missing or of the wrong class. Each
 * clickable view is also kept in a private field here, so unbind can detach its listener and then
 * clear every reference. unbind may run only once per binding; a second call throws.
 */
package com.video.meng.guo.videoplayer;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.video.meng.guo.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled and whose onViewClicked receives clicks. It becomes null
   * in unbind, and that null is how a repeated unbind is detected.
   */
  private VideoPlayerActivity target;

  /**
   * Clickable views are held here as well as in the activity, because unbind clears the activity's
   * fields before it detaches listeners. Some clickable views, such as the back button, never get
   * an activity field, so this is their only reference.
   */
  private View flVideoPlayClickView;
  private View tvNeedFilmClickView;
  private View tvCollectionClickView;
  private View tvDownloadClickView;
  private View tvShareClickView;
  private View imvPlayerAdClickView;
  private View tvUpdateNumberClickView;
  private View ivTipClickView;
  private View tab1ClickView;
  private View tab2ClickView;
  private View switchDanmuClickView;
  private View btnDanmuClickView;
  private View imvBackClickView;
  private View tvShowInfoClickView;
  private View tvYiqiKanClickView;
  private View rlVideoSourceClickView;
  private View llBottomClickView;

  /**
   * Binds against the window's decor view, which includes the content view. Call it only after the
   * activity has set its content, or every required lookup fails.
   */
  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // getDecorView creates the window decor if none exists yet, but the layout ids below still
    // have to be present under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and casts the result in one step. It throws
    // IllegalStateException if the view is absent or not the given class, and the quoted
    // description names the field in that error message.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootView'", LinearLayout.class);
    // The description names both the field and the handler method, so a missing view reports both
    // ways it is used.
    view = Utils.findRequiredView(source, R.id.fl_video_play, "field 'flVideoPlay' and method 'onViewClicked'");
    // castView reuses the view already found instead of searching the tree again; only the type
    // check is repeated.
    target.flVideoPlay = Utils.castView(view, R.id.fl_video_play, "field 'flVideoPlay'", FrameLayout.class);
    flVideoPlayClickView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled. This keeps a quick double tap from running onViewClicked twice, and it
    // works across all views bound this way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view forwards to the same handler, which must tell the source apart by
        // the view it receives, for example by its id.
        target.onViewClicked(v);
      }
    });
    // Cast to the custom player class, so the layout's element for video_view must be that class
    // or a subclass of it.
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mPlayerView'", MyJzvdStd.class);
    target.tvForward = Utils.findRequiredViewAsType(source, R.id.tv_forward, "field 'tvForward'", TextView.class);
    target.llTopBtn = Utils.findRequiredViewAsType(source, R.id.ll_top_btn, "field 'llTopBtn'", LinearLayout.class);
    target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tvVideoTitle'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_image_view, "field 'mLoadingView'", ImageView.class);
    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tvVideoName, "field 'tvVideoName'", TextView.class);
    target.tvVideoScore = Utils.findRequiredViewAsType(source, R.id.tv_video_score, "field 'tvVideoScore'", TextView.class);
    target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tvHot'", TextView.class);
    target.tvVideoType = Utils.findRequiredViewAsType(source, R.id.tv_video_type, "field 'tvVideoType'", TextView.class);
    target.tvVCategory = Utils.findRequiredViewAsType(source, R.id.tvVCategory, "field 'tvVCategory'", TextView.class);
    target.tvVideoInfo = Utils.findRequiredViewAsType(source, R.id.tv_video_info, "field 'tvVideoInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_need_film, "field 'tvNeedFilm' and method 'onViewClicked'");
    // Stored uncast as a plain View, so only View methods are available on tvNeedFilm without a
    // cast in the activity.
    target.tvNeedFilm = view;
    tvNeedFilmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collection, "field 'tvCollection' and method 'onViewClicked'");
    // Same pattern as tvNeedFilm: the view is found once, stored uncast, and remembered for
    // listener removal.
    target.tvCollection = view;
    tvCollectionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivCollection = Utils.findRequiredViewAsType(source, R.id.ivCollection, "field 'ivCollection'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = view;
    tvDownloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = view;
    tvShareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAd = Utils.findRequiredViewAsType(source, R.id.ll_ad, "field 'llAd'", LinearLayout.class);
    target.tvAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'tvAdTitle'", TextView.class);
    // Bound as a plain View with no click handler; only a missing id can make this fail.
    target.vAppAdvert = Utils.findRequiredView(source, R.id.vAppAdvert, "field 'vAppAdvert'");
    view = Utils.findRequiredView(source, R.id.imv_player_ad, "field 'imvPlayerAd' and method 'onViewClicked'");
    target.imvPlayerAd = Utils.castView(view, R.id.imv_player_ad, "field 'imvPlayerAd'", ImageView.class);
    imvPlayerAdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivAdCover = Utils.findRequiredViewAsType(source, R.id.ivAdCover, "field 'ivAdCover'", FrameLayout.class);
    target.tvVideoSource = Utils.findRequiredViewAsType(source, R.id.tv_video_source, "field 'tvVideoSource'", TextView.class);
    target.imvUp = Utils.findRequiredViewAsType(source, R.id.imv_up, "field 'imvUp'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_update_number, "field 'tvUpdateNumber' and method 'onViewClicked'");
    target.tvUpdateNumber = Utils.castView(view, R.id.tv_update_number, "field 'tvUpdateNumber'", TextView.class);
    tvUpdateNumberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCommonNo = Utils.findRequiredViewAsType(source, R.id.tvCommonNo, "field 'tvCommonNo'", TextView.class);
    // Three separate RecyclerViews are bound here; their adapters and layout managers are not set
    // by this binding.
    target.episodesRecyclerView = Utils.findRequiredViewAsType(source, R.id.episodes_recycler_view, "field 'episodesRecyclerView'", RecyclerView.class);
    target.likeRecyclerView = Utils.findRequiredViewAsType(source, R.id.like_recycler_view, "field 'likeRecyclerView'", RecyclerView.class);
    target.commentRecycleView = Utils.findRequiredViewAsType(source, R.id.comment_recycler_view, "field 'commentRecycleView'", RecyclerView.class);
    target.iv_xianlu = Utils.findRequiredViewAsType(source, R.id.iv_xianlu, "field 'iv_xianlu'", ImageView.class);
    target.imgFloatAd = Utils.findRequiredViewAsType(source, R.id.imageAd, "field 'imgFloatAd'", ImageView.class);
    // llAdView is a plain View even though its id suggests a layout; no type check is made.
    target.llAdView = Utils.findRequiredView(source, R.id.llAdView, "field 'llAdView'");
    target.tvFloatAdTitle = Utils.findRequiredViewAsType(source, R.id.tvFloatAdTitle, "field 'tvFloatAdTitle'", TextView.class);
    target.vAdvert = Utils.findRequiredView(source, R.id.vAdvert, "field 'vAdvert'");
    target.adContent = Utils.findRequiredViewAsType(source, R.id.adContent, "field 'adContent'", RelativeLayout.class);
    target.tvSeconed = Utils.findRequiredViewAsType(source, R.id.tvSeconed, "field 'tvSeconed'", TextView.class);
    // btnRewardAd is looked up but gets no listener here, so any click handling for it has to be
    // set elsewhere.
    target.btnRewardAd = Utils.findRequiredView(source, R.id.btnRewardAd, "field 'btnRewardAd'");
    target.vBannerAdvert = Utils.findRequiredViewAsType(source, R.id.vBannerAdvert, "field 'vBannerAdvert'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivTip, "field 'ivTip' and method 'onViewClicked'");
    target.ivTip = Utils.castView(view, R.id.ivTip, "field 'ivTip'", ImageView.class);
    ivTipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tab1 and tab2 share the common handler, so switching tabs has to be decided inside
    // onViewClicked from the clicked view.
    view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onViewClicked'");
    target.tab1 = Utils.castView(view, R.id.tab1, "field 'tab1'", TextView.class);
    tab1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onViewClicked'");
    target.tab2 = Utils.castView(view, R.id.tab2, "field 'tab2'", TextView.class);
    tab2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vVideoFrgt = Utils.findRequiredView(source, R.id.vVideoFrgt, "field 'vVideoFrgt'");
    view = Utils.findRequiredView(source, R.id.switchDanmu, "field 'switchDanmu' and method 'onViewClicked'");
    target.switchDanmu = Utils.castView(view, R.id.switchDanmu, "field 'switchDanmu'", ImageView.class);
    switchDanmuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // etDanmu is bound only as a field; its text is read and changed by the activity, not by this
    // class.
    target.etDanmu = Utils.findRequiredViewAsType(source, R.id.etDanmu, "field 'etDanmu'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnDanmu, "field 'btnDanmu' and method 'onViewClicked'");
    target.btnDanmu = Utils.castView(view, R.id.btnDanmu, "field 'btnDanmu'", TextView.class);
    btnDanmuClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.vDanmu = Utils.findRequiredViewAsType(source, R.id.vDanmu, "field 'vDanmu'", RelativeLayout.class);
    target.ivCommentLeft = Utils.findRequiredViewAsType(source, R.id.ivCommentLeft, "field 'ivCommentLeft'", ImageView.class);
    // Bound for clicks only: the description lists just the method, and no activity field receives
    // this view.
    view = Utils.findRequiredView(source, R.id.imv_back, "method 'onViewClicked'");
    imvBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_info, "method 'onViewClicked'");
    tvShowInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Like imv_back, tv_show_info, rl_video_source and ll_bottom, this view exists only to deliver
    // clicks.
    view = Utils.findRequiredView(source, R.id.tv_yiqi_kan, "method 'onViewClicked'");
    tvYiqiKanClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_video_source, "method 'onViewClicked'");
    rlVideoSourceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last lookup. If any earlier required lookup threw, the constructor stops there, leaving
    // earlier fields set and later ones unset.
    view = Utils.findRequiredView(source, R.id.ll_bottom, "method 'onViewClicked'");
    llBottomClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local before this.target is cleared, so the field clearing below still has the
    // activity to write to.
    VideoPlayerActivity target = this.target;
    // A second unbind, or one after the bindings were already released, fails loudly here instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above trips on any later call, even if a step below throws.
    this.target = null;

    // Setting each activity field to null drops the activity's references to the view tree, so
    // views can be collected even if the activity object stays reachable.
    target.mRootView = null;
    target.flVideoPlay = null;
    target.mPlayerView = null;
    target.tvForward = null;
    target.llTopBtn = null;
    target.tvVideoTitle = null;
    target.mLoadingView = null;
    target.tvVideoName = null;
    target.tvVideoScore = null;
    target.tvHot = null;
    target.tvVideoType = null;
    target.tvVCategory = null;
    target.tvVideoInfo = null;
    target.tvNeedFilm = null;
    target.tvCollection = null;
    target.ivCollection = null;
    target.tvDownload = null;
    target.tvShare = null;
    target.llAd = null;
    target.tvAdTitle = null;
    target.vAppAdvert = null;
    target.imvPlayerAd = null;
    target.ivAdCover = null;
    target.tvVideoSource = null;
    target.imvUp = null;
    target.tvUpdateNumber = null;
    target.tvCommonNo = null;
    target.episodesRecyclerView = null;
    target.likeRecyclerView = null;
    target.commentRecycleView = null;
    target.iv_xianlu = null;
    target.imgFloatAd = null;
    target.llAdView = null;
    target.tvFloatAdTitle = null;
    target.vAdvert = null;
    target.adContent = null;
    target.tvSeconed = null;
    target.btnRewardAd = null;
    target.vBannerAdvert = null;
    target.ivTip = null;
    target.tab1 = null;
    target.tab2 = null;
    target.vVideoFrgt = null;
    target.switchDanmu = null;
    target.etDanmu = null;
    target.btnDanmu = null;
    target.vDanmu = null;
    target.ivCommentLeft = null;

    // Each listener captures target, so removing it breaks the path from a view back to the
    // activity; the local reference is then dropped too.
    flVideoPlayClickView.setOnClickListener(null);
    flVideoPlayClickView = null;
    tvNeedFilmClickView.setOnClickListener(null);
    tvNeedFilmClickView = null;
    tvCollectionClickView.setOnClickListener(null);
    tvCollectionClickView = null;
    tvDownloadClickView.setOnClickListener(null);
    tvDownloadClickView = null;
    tvShareClickView.setOnClickListener(null);
    tvShareClickView = null;
    imvPlayerAdClickView.setOnClickListener(null);
    imvPlayerAdClickView = null;
    tvUpdateNumberClickView.setOnClickListener(null);
    tvUpdateNumberClickView = null;
    ivTipClickView.setOnClickListener(null);
    ivTipClickView = null;
    tab1ClickView.setOnClickListener(null);
    tab1ClickView = null;
    tab2ClickView.setOnClickListener(null);
    tab2ClickView = null;
    switchDanmuClickView.setOnClickListener(null);
    switchDanmuClickView = null;
    btnDanmuClickView.setOnClickListener(null);
    btnDanmuClickView = null;
    // These clickable views never had activity fields, so this is the only place their listeners
    // are removed.
    imvBackClickView.setOnClickListener(null);
    imvBackClickView = null;
    tvShowInfoClickView.setOnClickListener(null);
    tvShowInfoClickView = null;
    tvYiqiKanClickView.setOnClickListener(null);
    tvYiqiKanClickView = null;
    rlVideoSourceClickView.setOnClickListener(null);
    rlVideoSourceClickView = null;
    // After this, the binding holds no views and no target, and any further unbind call throws at
    // the guard above.
    llBottomClickView.setOnClickListener(null);
    llBottomClickView = null;
  }
}
