/*
 * Binds the activity_take_photo layout to one object of typed view references. inflate creates the
 * tree from the resource and forwards its root to bind. bind checks that each required child
 * exists and then builds the instance. Any absent child makes bind throw NullPointerException
 * naming that child's id, so a layout that drifts from this class fails at binding time, not later
 * at first use.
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

/**
 * Instances are immutable holders. A view removed from the tree after binding stays referenced
 * here.
 */
public final class ActivityTakePhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backDownImage;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView faceFrameIv;

  @NonNull
  public final RelativeLayout magicCanvas;

  /**
   * Holds a binding for the included permission-setting section rather than its raw View, so its
   * inner views are reached as fields of that object.
   */
  @NonNull
  public final DialogPermissSettingBinding permissionSetting;

  @NonNull
  public final ImageView pri;

  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final ImageView switchImage;

  @NonNull
  public final ImageView takeImage;

  @NonNull
  public final TextView tsFace;

  /**
   * Only bind calls this, after confirming that every view is present.
   */
  private ActivityTakePhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backDownImage, @NonNull ImageView backImage,
      @NonNull ImageView faceFrameIv, @NonNull RelativeLayout magicCanvas,
      @NonNull DialogPermissSettingBinding permissionSetting, @NonNull ImageView pri,
      @NonNull ImageView selectImage, @NonNull ImageView switchImage, @NonNull ImageView takeImage,
      @NonNull TextView tsFace) {
    this.rootView = rootView;
    this.backDownImage = backDownImage;
    this.backImage = backImage;
    this.faceFrameIv = faceFrameIv;
    this.magicCanvas = magicCanvas;
    this.permissionSetting = permissionSetting;
    this.pri = pri;
    this.selectImage = selectImage;
    this.switchImage = switchImage;
    this.takeImage = takeImage;
    this.tsFace = tsFace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. The returned root still has to be
   * placed on screen by the caller.
   */
  @NonNull
  public static ActivityTakePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build matching LayoutParams while attachment stays under this
   * method's control. addView runs only when attachToParent is true, and then a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityTakePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_take_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in the order listed, so the reported id is the first missing one in that
   * order. The cast to RelativeLayout at the end throws ClassCastException for any other root
   * type.
   */
  @NonNull
  public static ActivityTakePhotoBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.back_down_image;
      ImageView backDownImage = ViewBindings.findChildViewById(rootView, id);
      if (backDownImage == null) {
        break missingId;
      }

      id = R.id.back_image;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.face_frame_iv;
      ImageView faceFrameIv = ViewBindings.findChildViewById(rootView, id);
      if (faceFrameIv == null) {
        break missingId;
      }

      id = R.id.magic_canvas;
      RelativeLayout magicCanvas = ViewBindings.findChildViewById(rootView, id);
      if (magicCanvas == null) {
        break missingId;
      }

      id = R.id.permission_setting;
      View permissionSetting = ViewBindings.findChildViewById(rootView, id);
      if (permissionSetting == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found. Anything it throws comes before
      // the checks for pri and the views after it.
      DialogPermissSettingBinding binding_permissionSetting = DialogPermissSettingBinding.bind(permissionSetting);

      id = R.id.pri;
      ImageView pri = ViewBindings.findChildViewById(rootView, id);
      if (pri == null) {
        break missingId;
      }

      id = R.id.select_image;
      ImageView selectImage = ViewBindings.findChildViewById(rootView, id);
      if (selectImage == null) {
        break missingId;
      }

      id = R.id.switch_image;
      ImageView switchImage = ViewBindings.findChildViewById(rootView, id);
      if (switchImage == null) {
        break missingId;
      }

      id = R.id.take_image;
      ImageView takeImage = ViewBindings.findChildViewById(rootView, id);
      if (takeImage == null) {
        break missingId;
      }

      id = R.id.ts_face;
      TextView tsFace = ViewBindings.findChildViewById(rootView, id);
      if (tsFace == null) {
        break missingId;
      }

      // Every lookup succeeded, so all constructor arguments are non-null here.
      return new ActivityTakePhotoBinding((RelativeLayout) rootView, backDownImage, backImage,
          faceFrameIv, magicCanvas, binding_permissionSetting, pri, selectImage, switchImage,
          takeImage, tsFace);
    }
    // The id left in the variable is the one that failed. For example, a missing switch_image
    // produces a message ending in its full resource name, package:id/switch_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
