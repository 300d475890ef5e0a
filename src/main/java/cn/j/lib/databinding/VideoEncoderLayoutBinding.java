/*
 * Binds the video_encoder_layout view tree, giving typed access to a GLSurfaceView and four
 * buttons named for record, stop, cancel and a test action. inflate creates the layout and
 * delegates to bind. bind finds each child by id in order and throws on the first one that is
 * missing, reporting its resource name. A binding returned by either path therefore has all five
 * child fields set.
 */
package cn.j.lib.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class VideoEncoderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button commonTestBtn;

  @NonNull
  public final GLSurfaceView glsurface;

  @NonNull
  public final Button videoCancelBtn;

  @NonNull
  public final Button videoRecordBtn;

  @NonNull
  public final Button videoStopBtn;

  /**
   * Private; only bind creates instances, and only after every lookup returned a view.
   */
  private VideoEncoderLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button commonTestBtn,
      @NonNull GLSurfaceView glsurface, @NonNull Button videoCancelBtn,
      @NonNull Button videoRecordBtn, @NonNull Button videoStopBtn) {
    this.rootView = rootView;
    this.commonTestBtn = commonTestBtn;
    this.glsurface = glsurface;
    this.videoCancelBtn = videoCancelBtn;
    this.videoRecordBtn = videoRecordBtn;
    this.videoStopBtn = videoStopBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoEncoderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoEncoderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching keeps the returned view as the new root, not
    // the parent.
    View root = inflater.inflate(R.layout.video_encoder_layout, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoEncoderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each search, breaking out leaves it at the id that could not
    // be found. For example, it holds video_record_btn when the first three lookups succeed but
    // that one does not.
    missingId: {
      id = R.id.common_test_btn;
      Button commonTestBtn = ViewBindings.findChildViewById(rootView, id);
      if (commonTestBtn == null) {
        break missingId;
      }

      id = R.id.glsurface;
      GLSurfaceView glsurface = ViewBindings.findChildViewById(rootView, id);
      if (glsurface == null) {
        break missingId;
      }

      id = R.id.video_cancel_btn;
      Button videoCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoCancelBtn == null) {
        break missingId;
      }

      id = R.id.video_record_btn;
      Button videoRecordBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoRecordBtn == null) {
        break missingId;
      }

      id = R.id.video_stop_btn;
      Button videoStopBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoStopBtn == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a LinearLayout throws ClassCastException only
      // after all five lookups have passed.
      return new VideoEncoderLayoutBinding((LinearLayout) rootView, commonTestBtn, glsurface,
          videoCancelBtn, videoRecordBtn, videoStopBtn);
    }
    // Turns the numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
