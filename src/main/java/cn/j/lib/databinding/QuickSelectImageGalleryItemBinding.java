/*
 * Binds the quick_select_image_gallery_item layout, a RelativeLayout root with two ImageViews, a
 * RadioButton, an inner RelativeLayout, a CardView and a TextView, to typed fields. bind looks up
 * six children in field order and stops at the first one missing, throwing NullPointerException
 * with its resource name; the root field is the root view itself. The inflate overloads inflate
 * unattached, optionally add to the parent, then call bind.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class QuickSelectImageGalleryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cantSelectIv;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final RadioButton ratingItemRb;

  @NonNull
  public final RelativeLayout ratingItemRl;

  /**
   * Same object as rootView and getRoot(), set from the root cast and not looked up by id.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final CardView selectFrame;

  @NonNull
  public final TextView tvDuration;

  private QuickSelectImageGalleryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cantSelectIv, @NonNull ImageView ivPicture,
      @NonNull RadioButton ratingItemRb, @NonNull RelativeLayout ratingItemRl,
      @NonNull RelativeLayout root, @NonNull CardView selectFrame, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.cantSelectIv = cantSelectIv;
    this.ivPicture = ivPicture;
    this.ratingItemRb = ratingItemRb;
    this.ratingItemRl = ratingItemRl;
    this.root = root;
    this.selectFrame = selectFrame;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickSelectImageGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickSelectImageGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root here is a local holding the inflated layout, separate from the root field; with
    // attachToParent true a null parent makes addView throw.
    View root = inflater.inflate(R.layout.quick_select_image_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickSelectImageGalleryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Storing id before each lookup makes the thrown message name the view that was missing,
      // e.g. an absent tv_duration gives its name even after the first five succeeded.
      id = R.id.cant_select_iv;
      ImageView cantSelectIv = ViewBindings.findChildViewById(rootView, id);
      if (cantSelectIv == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.rating_item_rb;
      RadioButton ratingItemRb = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemRb == null) {
        break missingId;
      }

      id = R.id.rating_item_rl;
      RelativeLayout ratingItemRl = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemRl == null) {
        break missingId;
      }

      // No id lookup for this field because it is the root; a root that is not a RelativeLayout
      // throws ClassCastException here, before select_frame and tv_duration are checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.select_frame;
      CardView selectFrame = ViewBindings.findChildViewById(rootView, id);
      if (selectFrame == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      return new QuickSelectImageGalleryItemBinding((RelativeLayout) rootView, cantSelectIv,
          ivPicture, ratingItemRb, ratingItemRl, root, selectFrame, tvDuration);
    }
    // Converts the stored int id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
