/*
 * Binds the take_photo_result layout, a RelativeLayout root with a back ImageView, a PhotoView, a
 * SubsamplingScaleImageView and an ok TextView, to typed fields. inflate inflates unattached, adds
 * the view to the parent only when asked, then calls bind, which looks up the four children in
 * order and throws with the name of the first one missing.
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

import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public final class TakePhotoResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView pictureLeftBack;

  @NonNull
  public final PhotoView resultImage;

  @NonNull
  public final SubsamplingScaleImageView resultLongImg;

  @NonNull
  public final TextView tvOk;

  private TakePhotoResultBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView pictureLeftBack, @NonNull PhotoView resultImage,
      @NonNull SubsamplingScaleImageView resultLongImg, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.pictureLeftBack = pictureLeftBack;
    this.resultImage = resultImage;
    this.resultLongImg = resultLongImg;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TakePhotoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TakePhotoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false makes root the layout root itself; a true attachToParent with a null
    // parent throws in addView.
    View root = inflater.inflate(R.layout.take_photo_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TakePhotoResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves it on the view that failed; with
      // result_image and tv_ok both absent, only result_image is named.
      id = R.id.picture_left_back;
      ImageView pictureLeftBack = ViewBindings.findChildViewById(rootView, id);
      if (pictureLeftBack == null) {
        break missingId;
      }

      id = R.id.result_image;
      // The found views are cast to the declared library types, so a view with this id of another
      // class throws ClassCastException rather than being reported missing.
      PhotoView resultImage = ViewBindings.findChildViewById(rootView, id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.result_longImg;
      SubsamplingScaleImageView resultLongImg = ViewBindings.findChildViewById(rootView, id);
      if (resultLongImg == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // Runs only once all four children exist; a root that is not a RelativeLayout fails the
      // cast.
      return new TakePhotoResultBinding((RelativeLayout) rootView, pictureLeftBack, resultImage,
          resultLongImg, tvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
