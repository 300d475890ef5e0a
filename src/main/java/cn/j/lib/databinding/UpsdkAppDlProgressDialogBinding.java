/*
 * Holds typed references to the views of the upsdk_app_dl_progress_dialog layout: a download
 * progress bar with its text, a warning text, and a cancel area with an image. Callers get an
 * instance in one of two ways. inflate builds the layout and hands the new view to bind, or the
 * caller calls bind directly on a view that already holds that layout. bind looks up each required
 * view in order and fails on the first one that is absent, so a constructed instance has every
 * field non-null.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class UpsdkAppDlProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child: bind assigns it the root view itself, so it refers to the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout action;

  @NonNull
  public final RelativeLayout cancelBg;

  @NonNull
  public final ImageView cancelImageview;

  @NonNull
  public final TextView thirdAppDlProgressText;

  @NonNull
  public final ProgressBar thirdAppDlProgressbar;

  @NonNull
  public final TextView thirdAppWarnText;

  /**
   * Private, so instances come only from bind, after each view has been checked for null.
   */
  private UpsdkAppDlProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout action, @NonNull RelativeLayout cancelBg,
      @NonNull ImageView cancelImageview, @NonNull TextView thirdAppDlProgressText,
      @NonNull ProgressBar thirdAppDlProgressbar, @NonNull TextView thirdAppWarnText) {
    this.rootView = rootView;
    this.action = action;
    this.cancelBg = cancelBg;
    this.cancelImageview = cancelImageview;
    this.thirdAppDlProgressText = thirdAppDlProgressText;
    this.thirdAppDlProgressbar = thirdAppDlProgressbar;
    this.thirdAppWarnText = thirdAppWarnText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpsdkAppDlProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters during inflation. Attaching is done afterwards with
   * addView, so the returned root is always the inflated view. When attachToParent is true, parent
   * must be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static UpsdkAppDlProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.upsdk_app_dl_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpsdkAppDlProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its resource id into id before searching. A break out of this block
    // therefore leaves id naming the first view that was not found, checked in the fixed order
    // below.
    missingId: {
      // The root must be a LinearLayout; otherwise this cast throws ClassCastException before any
      // lookup runs.
      LinearLayout action = (LinearLayout) rootView;

      id = R.id.cancel_bg;
      // findChildViewById searches beneath the root, so this view must be a descendant of the
      // root, not the root itself.
      RelativeLayout cancelBg = ViewBindings.findChildViewById(rootView, id);
      if (cancelBg == null) {
        break missingId;
      }

      id = R.id.cancel_imageview;
      ImageView cancelImageview = ViewBindings.findChildViewById(rootView, id);
      if (cancelImageview == null) {
        break missingId;
      }

      id = R.id.third_app_dl_progress_text;
      TextView thirdAppDlProgressText = ViewBindings.findChildViewById(rootView, id);
      if (thirdAppDlProgressText == null) {
        break missingId;
      }

      id = R.id.third_app_dl_progressbar;
      ProgressBar thirdAppDlProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (thirdAppDlProgressbar == null) {
        break missingId;
      }

      id = R.id.third_app_warn_text;
      TextView thirdAppWarnText = ViewBindings.findChildViewById(rootView, id);
      if (thirdAppWarnText == null) {
        break missingId;
      }

      // Reaching this point means all five lookups succeeded.
      return new UpsdkAppDlProgressDialogBinding((LinearLayout) rootView, action, cancelBg,
          cancelImageview, thirdAppDlProgressText, thirdAppDlProgressbar, thirdAppWarnText);
    }
    // For example, a missing cancel_imageview yields a name of the form
    // package:id/cancel_imageview, which becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
