/*
 * Binds the widget_popup_list_item row, exposing two icons, a text view and the RelativeLayout
 * root. bind looks up selectedIcon, visibilityIcon and visibilityTextView by id in that order and
 * stops at the first missing one, throwing with its resource name. visibilityLayout is not looked
 * up; it is taken from the root itself. inflate builds the row and passes it to bind.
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

public final class WidgetPopupListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final ImageView visibilityIcon;

  /**
   * Same object as the root view; bind fills it by casting rather than by lookup.
   */
  @NonNull
  public final RelativeLayout visibilityLayout;

  @NonNull
  public final TextView visibilityTextView;

  /**
   * Private; reached only from bind once all three looked-up views are non-null.
   */
  private WidgetPopupListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView selectedIcon, @NonNull ImageView visibilityIcon,
      @NonNull RelativeLayout visibilityLayout, @NonNull TextView visibilityTextView) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.visibilityIcon = visibilityIcon;
    this.visibilityLayout = visibilityLayout;
    this.visibilityTextView = visibilityTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPopupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPopupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout parameters but not attached, so the returned view is the
    // row root. Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_popup_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPopupListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.selectedIcon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }

      id = R.id.visibilityIcon;
      ImageView visibilityIcon = ViewBindings.findChildViewById(rootView, id);
      if (visibilityIcon == null) {
        break missingId;
      }

      // The cast sits between lookups. A missing selectedIcon or visibilityIcon reports the
      // missing id first, while a root of the wrong type throws ClassCastException only once both
      // icons are found.
      RelativeLayout visibilityLayout = (RelativeLayout) rootView;

      id = R.id.visibilityTextView;
      TextView visibilityTextView = ViewBindings.findChildViewById(rootView, id);
      if (visibilityTextView == null) {
        break missingId;
      }

      return new WidgetPopupListItemBinding((RelativeLayout) rootView, selectedIcon, visibilityIcon,
          visibilityLayout, visibilityTextView);
    }
    // On a break, id holds the last id assigned, for example visibilityTextView when both icons
    // were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
