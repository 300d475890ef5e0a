/*
 * Binds the upsdk_ota_update_view layout, exposing text views for name, version, sizes and
 * content, plus the layouts that group them, a scroll container and a divider image. inflate
 * builds the layout without attaching it, optionally adds it to a parent, then passes it to bind.
 * bind resolves all eleven child views by id in a fixed order. A lookup that returns null stops
 * the search and throws with the resource name of that id, so every public field of a returned
 * binding is non-null. No field here aliases the root; the root is reached only through getRoot.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class UpsdkOtaUpdateViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allsizeTextview;

  @NonNull
  public final TextView appsizeTextview;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView contentTextview;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView nameTextview;

  @NonNull
  public final ScrollView scrollLayout;

  @NonNull
  public final LinearLayout sizeLayout;

  @NonNull
  public final LinearLayout versionLayout;

  @NonNull
  public final TextView versionTextview;

  /**
   * Private; instances come only from bind, which passes the views after checking each one for
   * null.
   */
  private UpsdkOtaUpdateViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allsizeTextview, @NonNull TextView appsizeTextview,
      @NonNull LinearLayout contentLayout, @NonNull TextView contentTextview,
      @NonNull ImageView divider, @NonNull LinearLayout nameLayout, @NonNull TextView nameTextview,
      @NonNull ScrollView scrollLayout, @NonNull LinearLayout sizeLayout,
      @NonNull LinearLayout versionLayout, @NonNull TextView versionTextview) {
    this.rootView = rootView;
    this.allsizeTextview = allsizeTextview;
    this.appsizeTextview = appsizeTextview;
    this.contentLayout = contentLayout;
    this.contentTextview = contentTextview;
    this.divider = divider;
    this.nameLayout = nameLayout;
    this.nameTextview = nameTextview;
    this.scrollLayout = scrollLayout;
    this.sizeLayout = sizeLayout;
    this.versionLayout = versionLayout;
    this.versionTextview = versionTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent and no attachment, so the caller must add getRoot() to a
   * container itself.
   */
  @NonNull
  public static UpsdkOtaUpdateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpsdkOtaUpdateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout parameters apply to the root
    // while still returning the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.upsdk_ota_update_view, parent, false);
    // parent must be non-null here; a null parent with attachToParent true makes addView throw
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpsdkOtaUpdateViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so after a break it holds the id of the first missing
    // view. For example, if both divider and version_textview were missing, only divider is
    // reported.
    missingId: {
      id = R.id.allsize_textview;
      TextView allsizeTextview = ViewBindings.findChildViewById(rootView, id);
      if (allsizeTextview == null) {
        break missingId;
      }

      id = R.id.appsize_textview;
      TextView appsizeTextview = ViewBindings.findChildViewById(rootView, id);
      if (appsizeTextview == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_textview;
      TextView contentTextview = ViewBindings.findChildViewById(rootView, id);
      if (contentTextview == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.name_textview;
      TextView nameTextview = ViewBindings.findChildViewById(rootView, id);
      if (nameTextview == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      ScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.size_layout;
      LinearLayout sizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sizeLayout == null) {
        break missingId;
      }

      id = R.id.version_layout;
      LinearLayout versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      id = R.id.version_textview;
      TextView versionTextview = ViewBindings.findChildViewById(rootView, id);
      if (versionTextview == null) {
        break missingId;
      }

      // Reaching this point means all eleven lookups succeeded. The cast requires the root to be a
      // LinearLayout and throws ClassCastException otherwise, even though every child was found.
      return new UpsdkOtaUpdateViewBinding((LinearLayout) rootView, allsizeTextview,
          appsizeTextview, contentLayout, contentTextview, divider, nameLayout, nameTextview,
          scrollLayout, sizeLayout, versionLayout, versionTextview);
    }
    // getResourceName converts the numeric id into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
