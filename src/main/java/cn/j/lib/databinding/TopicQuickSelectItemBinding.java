/*
 * Binds the topic_quick_select_item layout, a LinearLayout root with an ImageView and a TextView,
 * to typed fields. bind finds those two children by id and throws naming the first missing;
 * topicLl is the root view itself. Both inflate overloads end in bind.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class TopicQuickSelectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final TextView topicItemTv;

  /**
   * Same object as rootView and getRoot(), not a separate child.
   */
  @NonNull
  public final LinearLayout topicLl;

  private TopicQuickSelectItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon,
      @NonNull TextView topicItemTv, @NonNull LinearLayout topicLl) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.topicItemTv = topicItemTv;
    this.topicLl = topicLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicQuickSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicQuickSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so root is the layout root; attachToParent true with a null
    // parent throws in addView.
    View root = inflater.inflate(R.layout.topic_quick_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicQuickSelectItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups go in order left_icon then topic_item_tv, so when both are absent only left_icon
      // is reported.
      id = R.id.left_icon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.topic_item_tv;
      TextView topicItemTv = ViewBindings.findChildViewById(rootView, id);
      if (topicItemTv == null) {
        break missingId;
      }

      // Cast after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout topicLl = (LinearLayout) rootView;

      return new TopicQuickSelectItemBinding((LinearLayout) rootView, leftIcon, topicItemTv,
          topicLl);
    }
    // Resolves the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
