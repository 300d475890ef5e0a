/*
 * Keeps direct references to the views of the activity_take_face_photo layout, so callers don't
 * have to look them up again and again. An instance comes only from inflate or bind. inflate
 * builds the view tree from the layout resource, adds it to a parent if asked, and passes the root
 * to bind. bind finds each required child by id and gives them to the private constructor. If any
 * child is absent, bind throws instead of returning a partly filled object.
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
 * Every public field is final and non-null once built, so callers can use them without checks. The
 * fields hold the views found at bind time and are not refreshed if the tree changes later.
 */
public final class ActivityTakeFacePhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backDownImage;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView descTitleTv;

  @NonNull
  public final ImageView faceFrameIv;

  @NonNull
  public final ImageView hasFaceFrameIv;

  @NonNull
  public final RelativeLayout magicCanvas;

  /**
   * The included permission-setting section is exposed as its own binding object, not as a raw
   * View. Its children are reached through that object's fields.
   */
  @NonNull
  public final DialogPermissSettingBinding permissionSetting;

  @NonNull
  public final ImageView selectImage;

  @NonNull
  public final TextView showYaw;

  @NonNull
  public final ImageView switchImage;

  @NonNull
  public final ImageView takeImage;

  @NonNull
  public final TextView tipFace;

  @NonNull
  public final RelativeLayout titleRl;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView tsFace;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found.
   */
  private ActivityTakeFacePhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backDownImage, @NonNull ImageView backImage,
      @NonNull TextView descTitleTv, @NonNull ImageView faceFrameIv,
      @NonNull ImageView hasFaceFrameIv, @NonNull RelativeLayout magicCanvas,
      @NonNull DialogPermissSettingBinding permissionSetting, @NonNull ImageView selectImage,
      @NonNull TextView showYaw, @NonNull ImageView switchImage, @NonNull ImageView takeImage,
      @NonNull TextView tipFace, @NonNull RelativeLayout titleRl, @NonNull TextView titleTv,
      @NonNull TextView tsFace) {
    this.rootView = rootView;
    this.backDownImage = backDownImage;
    this.backImage = backImage;
    this.descTitleTv = descTitleTv;
    this.faceFrameIv = faceFrameIv;
    this.hasFaceFrameIv = hasFaceFrameIv;
    this.magicCanvas = magicCanvas;
    this.permissionSetting = permissionSetting;
    this.selectImage = selectImage;
    this.showYaw = showYaw;
    this.switchImage = switchImage;
    this.takeImage = takeImage;
    this.tipFace = tipFace;
    this.titleRl = titleRl;
    this.titleTv = titleTv;
    this.tsFace = tsFace;
  }

  /**
   * Returns the same object bind received, cast to RelativeLayout. This is the view to display or
   * attach somewhere.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout attributes are not resolved against any
   * container. Use the three-argument form when the eventual parent is known.
   */
  @NonNull
  public static ActivityTakeFacePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets LayoutParams of the right type. The
   * inflater is never allowed to attach it; addView below does that, and only when attachToParent
   * is true. In that case parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityTakeFacePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_take_face_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first one absent, so only that id is
   * reported even if several are missing. The root must be a RelativeLayout; otherwise the cast in
   * the constructor call throws ClassCastException, after all lookups have passed.
   */
  @NonNull
  public static ActivityTakeFacePhotoBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one breaks out to the error below.
    int id;
    // The labeled block lets each failed check jump to one shared error path. At that point, id
    // still holds the id that was being looked up when the jump happened.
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

      id = R.id.desc_title_tv;
      TextView descTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (descTitleTv == null) {
        break missingId;
      }

      id = R.id.face_frame_iv;
      ImageView faceFrameIv = ViewBindings.findChildViewById(rootView, id);
      if (faceFrameIv == null) {
        break missingId;
      }

      id = R.id.has_face_frame_iv;
      ImageView hasFaceFrameIv = ViewBindings.findChildViewById(rootView, id);
      if (hasFaceFrameIv == null) {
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
      // The included view found above is turned into its nested binding here. Any failure inside
      // it surfaces before the views after it are looked up.
      DialogPermissSettingBinding binding_permissionSetting = DialogPermissSettingBinding.bind(permissionSetting);

      id = R.id.select_image;
      ImageView selectImage = ViewBindings.findChildViewById(rootView, id);
      if (selectImage == null) {
        break missingId;
      }

      id = R.id.show_yaw;
      TextView showYaw = ViewBindings.findChildViewById(rootView, id);
      if (showYaw == null) {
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

      id = R.id.tip_face;
      TextView tipFace = ViewBindings.findChildViewById(rootView, id);
      if (tipFace == null) {
        break missingId;
      }

      id = R.id.title_rl;
      RelativeLayout titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.ts_face;
      TextView tsFace = ViewBindings.findChildViewById(rootView, id);
      if (tsFace == null) {
        break missingId;
      }

      // Reaching this line means every lookup passed. It is the only way bind returns normally.
      return new ActivityTakeFacePhotoBinding((RelativeLayout) rootView, backDownImage, backImage,
          descTitleTv, faceFrameIv, hasFaceFrameIv, magicCanvas, binding_permissionSetting,
          selectImage, showYaw, switchImage, takeImage, tipFace, titleRl, titleTv, tsFace);
    }
    // Example: if tip_face is absent, id still holds R.id.tip_face, and the message ends with its
    // full resource name in package:id/tip_face form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
