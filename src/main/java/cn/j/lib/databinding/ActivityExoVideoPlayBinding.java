/*
 * Wraps an inflated activity_exo_video_play layout so callers reach its back image, its
 * SurfaceView and its media3 PlayerView as typed final fields instead of repeated findViewById
 * calls. A caller gets an instance either through inflate, which builds the view tree and hands it
 * to bind, or by calling bind on an existing root. bind resolves every required child before the
 * private constructor runs, so a constructed binding never holds a null field.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class ActivityExoVideoPlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView leftBack;

  @NonNull
  public final SurfaceView svVideoPlayer;

  @NonNull
  public final PlayerView videoView;

  private ActivityExoVideoPlayBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView leftBack, @NonNull SurfaceView svVideoPlayer,
      @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.leftBack = leftBack;
    this.svVideoPlayer = svVideoPlayer;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExoVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExoVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, and false defers attaching so
    // that the single addView below does it. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_exo_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExoVideoPlayBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.left_back;
      ImageView leftBack = ViewBindings.findChildViewById(rootView, id);
      if (leftBack == null) {
        break missingId;
      }

      id = R.id.sv_video_player;
      SurfaceView svVideoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (svVideoPlayer == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityExoVideoPlayBinding((RelativeLayout) rootView, leftBack, svVideoPlayer,
          videoView);
    }
    // id still holds the value set just before the failed lookup, so the message names that view's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
