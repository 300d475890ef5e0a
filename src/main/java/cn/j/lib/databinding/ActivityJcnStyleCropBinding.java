/*
 * Gives the style crop screen typed access to its toolbar, its style RecyclerView, its UCropView
 * and that view's frame, a loading overlay and its action texts, all resolved once from the
 * activity_jcn_style_crop layout. inflate builds the tree without attaching it, optionally adds it
 * to a parent, then delegates to bind. bind looks each child up in a fixed order and calls the
 * private constructor only once every lookup has succeeded, so each instance has all of its fields
 * set. One field, ucropPhotobox, is not looked up at all; it is the root view itself.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

import com.yalantis.ucrop.view.UCropView;

public final class ActivityJcnStyleCropBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomOptions;

  @NonNull
  public final RelativeLayout changeBg;

  @NonNull
  public final RelativeLayout loadingBg;

  @NonNull
  public final ImageView loadingIv;

  @NonNull
  public final TextView revertTv;

  @NonNull
  public final RecyclerView styleList;

  @NonNull
  public final TextView sureTv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ImageView turnPic;

  @NonNull
  public final UCropView ucrop;

  @NonNull
  public final FrameLayout ucropFrame;

  /**
   * Holds the same object as rootView, because bind assigns the root to it rather than looking up
   * a child.
   */
  @NonNull
  public final RelativeLayout ucropPhotobox;

  private ActivityJcnStyleCropBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomOptions, @NonNull RelativeLayout changeBg,
      @NonNull RelativeLayout loadingBg, @NonNull ImageView loadingIv, @NonNull TextView revertTv,
      @NonNull RecyclerView styleList, @NonNull TextView sureTv, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull ImageView turnPic, @NonNull UCropView ucrop,
      @NonNull FrameLayout ucropFrame, @NonNull RelativeLayout ucropPhotobox) {
    this.rootView = rootView;
    this.bottomOptions = bottomOptions;
    this.changeBg = changeBg;
    this.loadingBg = loadingBg;
    this.loadingIv = loadingIv;
    this.revertTv = revertTv;
    this.styleList = styleList;
    this.sureTv = sureTv;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.turnPic = turnPic;
    this.ucrop = ucrop;
    this.ucropFrame = ucropFrame;
    this.ucropPhotobox = ucropPhotobox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJcnStyleCropBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and no attachment, so the root gets no
    // parent-derived layout params until someone adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJcnStyleCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater use the parent for
    // layout params without adding the view. The explicit addView below then attaches it, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_jcn_style_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJcnStyleCropBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // The labeled block lets every lookup share one failure path: each missing child breaks out to
    // the code after the block and skips the return. For example, if sure_tv is absent, the first
    // six lookups succeed, id is left at R.id.sure_tv, and the thrown message names that resource.
    missingId: {
      id = R.id.bottom_options;
      RelativeLayout bottomOptions = ViewBindings.findChildViewById(rootView, id);
      if (bottomOptions == null) {
        break missingId;
      }

      id = R.id.change_bg;
      RelativeLayout changeBg = ViewBindings.findChildViewById(rootView, id);
      if (changeBg == null) {
        break missingId;
      }

      id = R.id.loading_bg;
      RelativeLayout loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.loading_iv;
      ImageView loadingIv = ViewBindings.findChildViewById(rootView, id);
      if (loadingIv == null) {
        break missingId;
      }

      id = R.id.revert_tv;
      TextView revertTv = ViewBindings.findChildViewById(rootView, id);
      if (revertTv == null) {
        break missingId;
      }

      id = R.id.style_list;
      RecyclerView styleList = ViewBindings.findChildViewById(rootView, id);
      if (styleList == null) {
        break missingId;
      }

      id = R.id.sure_tv;
      TextView sureTv = ViewBindings.findChildViewById(rootView, id);
      if (sureTv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.turn_pic;
      ImageView turnPic = ViewBindings.findChildViewById(rootView, id);
      if (turnPic == null) {
        break missingId;
      }

      id = R.id.ucrop;
      UCropView ucrop = ViewBindings.findChildViewById(rootView, id);
      if (ucrop == null) {
        break missingId;
      }

      id = R.id.ucrop_frame;
      FrameLayout ucropFrame = ViewBindings.findChildViewById(rootView, id);
      if (ucropFrame == null) {
        break missingId;
      }

      // No lookup here: the root is reused as ucropPhotobox, so this cast and the one in the
      // constructor call both require the root to be a RelativeLayout.
      RelativeLayout ucropPhotobox = (RelativeLayout) rootView;

      return new ActivityJcnStyleCropBinding((RelativeLayout) rootView, bottomOptions, changeBg,
          loadingBg, loadingIv, revertTv, styleList, sureTv, toolbar, toolbarTitle, turnPic, ucrop,
          ucropFrame, ucropPhotobox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
