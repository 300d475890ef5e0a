/*
 * Binds the nine_picture_item layout, a CardView root holding add, delete and selected ImageViews
 * and a ConstraintLayout, to typed fields. Both inflate overloads inflate without attaching,
 * optionally add the view to the parent and then call bind; bind looks up the four children in
 * field order and throws NullPointerException naming the first missing id, or builds the binding.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class NinePictureItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView addImage;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final ConstraintLayout mainItemCl;

  @NonNull
  public final ImageView selectedImage;

  private NinePictureItemBinding(@NonNull CardView rootView, @NonNull ImageView addImage,
      @NonNull ImageView deleteImage, @NonNull ConstraintLayout mainItemCl,
      @NonNull ImageView selectedImage) {
    this.rootView = rootView;
    this.addImage = addImage;
    this.deleteImage = deleteImage;
    this.mainItemCl = mainItemCl;
    this.selectedImage = selectedImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NinePictureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NinePictureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Given a parent, the inflater can size the root from it even though it is not attached here;
    // attachToParent true with a null parent throws in addView.
    View root = inflater.inflate(R.layout.nine_picture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NinePictureItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Only the first missing child is reported: if both deleteImage and selectedImage are
      // absent, the message names deleteImage.
      id = R.id.addImage;
      ImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.deleteImage;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.main_item_cl;
      ConstraintLayout mainItemCl = ViewBindings.findChildViewById(rootView, id);
      if (mainItemCl == null) {
        break missingId;
      }

      id = R.id.selectedImage;
      ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedImage == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CardView; any other type throws
      // ClassCastException after all four lookups succeed.
      return new NinePictureItemBinding((CardView) rootView, addImage, deleteImage, mainItemCl,
          selectedImage);
    }
    // getResourceName turns the stored int back into the id's resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
