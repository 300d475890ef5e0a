/*
 * Binds the check_photo_result layout, whose RelativeLayout root doubles as one of the bound
 * views. inflate builds the tree and forwards the root to bind. bind takes bgRl from the root
 * itself, looks up the other children by id, and throws NullPointerException naming the first one
 * absent.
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
 * The root must be a RelativeLayout. bind casts it twice: once for bgRl and once for the root
 * field.
 */
public final class CheckPhotoResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, so changes made through either field affect the same
   * view.
   */
  @NonNull
  public final RelativeLayout bgRl;

  @NonNull
  public final ImageView pictureLeftBack;

  @NonNull
  public final TextView reasonTv;

  @NonNull
  public final TextView resultTv;

  @NonNull
  public final TextView scoreData;

  @NonNull
  public final TextView scoreTitle;

  @NonNull
  public final ImageView selectResultIv;

  @NonNull
  public final ImageView takeResultIv;

  @NonNull
  public final TextView tvOk;

  private CheckPhotoResultBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bgRl,
      @NonNull ImageView pictureLeftBack, @NonNull TextView reasonTv, @NonNull TextView resultTv,
      @NonNull TextView scoreData, @NonNull TextView scoreTitle, @NonNull ImageView selectResultIv,
      @NonNull ImageView takeResultIv, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.bgRl = bgRl;
    this.pictureLeftBack = pictureLeftBack;
    this.reasonTv = reasonTv;
    this.resultTv = resultTv;
    this.scoreData = scoreData;
    this.scoreTitle = scoreTitle;
    this.selectResultIv = selectResultIv;
    this.takeResultIv = takeResultIv;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckPhotoResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutParams come from parent when one is given. addView attaches the root only when
   * attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static CheckPhotoResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.check_photo_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the listed order, so only the first missing child is named. A
   * non-RelativeLayout root fails at the first cast, before any lookup, with ClassCastException.
   */
  @NonNull
  public static CheckPhotoResultBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The root is used directly because a child lookup searches only the root's descendants and
      // would never match the root itself.
      RelativeLayout bgRl = (RelativeLayout) rootView;

      id = R.id.picture_left_back;
      ImageView pictureLeftBack = ViewBindings.findChildViewById(rootView, id);
      if (pictureLeftBack == null) {
        break missingId;
      }

      id = R.id.reason_tv;
      TextView reasonTv = ViewBindings.findChildViewById(rootView, id);
      if (reasonTv == null) {
        break missingId;
      }

      id = R.id.result_tv;
      TextView resultTv = ViewBindings.findChildViewById(rootView, id);
      if (resultTv == null) {
        break missingId;
      }

      id = R.id.score_data;
      TextView scoreData = ViewBindings.findChildViewById(rootView, id);
      if (scoreData == null) {
        break missingId;
      }

      id = R.id.score_title;
      TextView scoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (scoreTitle == null) {
        break missingId;
      }

      id = R.id.select_result_iv;
      ImageView selectResultIv = ViewBindings.findChildViewById(rootView, id);
      if (selectResultIv == null) {
        break missingId;
      }

      id = R.id.take_result_iv;
      ImageView takeResultIv = ViewBindings.findChildViewById(rootView, id);
      if (takeResultIv == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // All children were found. bgRl and rootView are passed as the same object.
      return new CheckPhotoResultBinding((RelativeLayout) rootView, bgRl, pictureLeftBack, reasonTv,
          resultTv, scoreData, scoreTitle, selectResultIv, takeResultIv, tvOk);
    }
    // Example: a missing score_data stops the sequence after result_tv, and the message carries
    // the full resource name of R.id.score_data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
