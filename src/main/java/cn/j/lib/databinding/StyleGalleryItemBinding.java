/*
 * Binds the style_gallery_item layout, a RelativeLayout root with an ImageView, a
 * SquareRelativeLayout and a TextView, to typed fields. bind finds the three children by id in
 * order and throws naming the first one absent; the root field reuses the root view. Both inflate
 * overloads end in bind.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

import com.luck.picture.lib.widget.SquareRelativeLayout;

public final class StyleGalleryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPicture;

  /**
   * Same object as rootView and getRoot(); bind takes it from a cast, not a lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final SquareRelativeLayout selectFrame;

  @NonNull
  public final TextView styleName;

  private StyleGalleryItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivPicture,
      @NonNull RelativeLayout root, @NonNull SquareRelativeLayout selectFrame,
      @NonNull TextView styleName) {
    this.rootView = rootView;
    this.ivPicture = ivPicture;
    this.root = root;
    this.selectFrame = selectFrame;
    this.styleName = styleName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StyleGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StyleGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout root bind expects; a true attachToParent
    // with a null parent throws in addView.
    View root = inflater.inflate(R.layout.style_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleGalleryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this point, after
      // iv_picture has been found but before select_frame is checked.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.select_frame;
      // The lookup is typed to SquareRelativeLayout, so the view with this id must be that class
      // or a subclass, otherwise the assignment throws ClassCastException.
      SquareRelativeLayout selectFrame = ViewBindings.findChildViewById(rootView, id);
      if (selectFrame == null) {
        break missingId;
      }

      id = R.id.style_name;
      TextView styleName = ViewBindings.findChildViewById(rootView, id);
      if (styleName == null) {
        break missingId;
      }

      return new StyleGalleryItemBinding((RelativeLayout) rootView, ivPicture, root, selectFrame,
          styleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
