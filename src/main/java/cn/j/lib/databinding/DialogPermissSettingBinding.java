/*
 * Holds typed references to the views of the dialog_permiss_setting layout: a LinearLayout root, a
 * title TextView and a sure-button LinearLayout. Both inflate overloads end in bind, which finds
 * each required child by id and either builds the binding or throws naming the first missing view.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class DialogPermissSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout settingBtnSure;

  private DialogPermissSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogTitle, @NonNull LinearLayout settingBtnSure) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.settingBtnSure = settingBtnSure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so root is always the inflated layout
    // itself, which bind casts; a true flag with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_permiss_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissSettingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup lets a break carry the id of the view just found missing.
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.setting_btn_sure;
      LinearLayout settingBtnSure = ViewBindings.findChildViewById(rootView, id);
      if (settingBtnSure == null) {
        break missingId;
      }

      return new DialogPermissSettingBinding((LinearLayout) rootView, dialogTitle,
          settingBtnSure);
    }
    // Resolves the numeric id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
