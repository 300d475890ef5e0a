/*
 * Binds the post publishing screen defined by activity_post_publish: text views, an EditText,
 * three RecyclerViews, a NestedScrollView, several images and an included rating layout, all under
 * a ConstraintLayout root. inflate creates the tree and passes its root to bind, which resolves
 * sixteen children in a fixed order. bind stops at the first absent child with an exception that
 * names it. One child, rating_rl, is wrapped in its own LayoutRatingBinding rather than stored as
 * a plain view, so this binding holds a nested binding object.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class ActivityPostPublishBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomLine;

  @NonNull
  public final RelativeLayout bottomOptions;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final TextView leftBack;

  @NonNull
  public final NestedScrollView mainScroll;

  @NonNull
  public final RecyclerView ninePictureRl;

  @NonNull
  public final RecyclerView quickSelectionRv;

  @NonNull
  public final RecyclerView quickTopicRv;

  /**
   * The field type is the nested binding, not a View; the included layout's views are reached
   * through that binding.
   */
  @NonNull
  public final LayoutRatingBinding ratingRl;

  @NonNull
  public final TextView rightPost;

  @NonNull
  public final ImageView selectedImage;

  @NonNull
  public final EditText sendEditText;

  @NonNull
  public final TextView tagName;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ImageView videoTagImage;

  @NonNull
  public final ImageView visibilityIcon;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance. The
   * arguments arrive in the same order in which bind looks them up.
   */
  private ActivityPostPublishBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomLine, @NonNull RelativeLayout bottomOptions,
      @NonNull ImageView deleteImage, @NonNull TextView leftBack,
      @NonNull NestedScrollView mainScroll, @NonNull RecyclerView ninePictureRl,
      @NonNull RecyclerView quickSelectionRv, @NonNull RecyclerView quickTopicRv,
      @NonNull LayoutRatingBinding ratingRl, @NonNull TextView rightPost,
      @NonNull ImageView selectedImage, @NonNull EditText sendEditText, @NonNull TextView tagName,
      @NonNull ConstraintLayout titleLayout, @NonNull ImageView videoTagImage,
      @NonNull ImageView visibilityIcon) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.bottomOptions = bottomOptions;
    this.deleteImage = deleteImage;
    this.leftBack = leftBack;
    this.mainScroll = mainScroll;
    this.ninePictureRl = ninePictureRl;
    this.quickSelectionRv = quickSelectionRv;
    this.quickTopicRv = quickTopicRv;
    this.ratingRl = ratingRl;
    this.rightPost = rightPost;
    this.selectedImage = selectedImage;
    this.sendEditText = sendEditText;
    this.tagName = tagName;
    this.titleLayout = titleLayout;
    this.videoTagImage = videoTagImage;
    this.visibilityIcon = visibilityIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so the root that bind receives stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent only for layout params and attaching separately means bind always receives the
    // inflated root, never parent. With attachToParent true, a null parent would fail at addView.
    View root = inflater.inflate(R.layout.activity_post_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostPublishBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // The lookup order follows field order, so when several ids are missing, only the earliest is
    // reported. For example, if both tagName and leftBack are missing, the message names leftBack.
    missingId: {
      id = R.id.bottom_line;
      ImageView bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.bottomOptions;
      RelativeLayout bottomOptions = ViewBindings.findChildViewById(rootView, id);
      if (bottomOptions == null) {
        break missingId;
      }

      id = R.id.deleteImage;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.leftBack;
      TextView leftBack = ViewBindings.findChildViewById(rootView, id);
      if (leftBack == null) {
        break missingId;
      }

      id = R.id.mainScroll;
      NestedScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.nine_picture_rl;
      RecyclerView ninePictureRl = ViewBindings.findChildViewById(rootView, id);
      if (ninePictureRl == null) {
        break missingId;
      }

      id = R.id.quickSelectionRv;
      RecyclerView quickSelectionRv = ViewBindings.findChildViewById(rootView, id);
      if (quickSelectionRv == null) {
        break missingId;
      }

      id = R.id.quickTopicRv;
      RecyclerView quickTopicRv = ViewBindings.findChildViewById(rootView, id);
      if (quickTopicRv == null) {
        break missingId;
      }

      id = R.id.rating_rl;
      // Looked up as a plain View because only the include's presence is checked here; the null
      // check still guards the include itself.
      View ratingRl = ViewBindings.findChildViewById(rootView, id);
      if (ratingRl == null) {
        break missingId;
      }
      // Runs only after the include was found, and any exception it raises leaves this bind
      // without building the outer binding. Its result, not ratingRl, goes into the constructor.
      LayoutRatingBinding binding_ratingRl = LayoutRatingBinding.bind(ratingRl);

      id = R.id.rightPost;
      TextView rightPost = ViewBindings.findChildViewById(rootView, id);
      if (rightPost == null) {
        break missingId;
      }

      id = R.id.selectedImage;
      ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedImage == null) {
        break missingId;
      }

      id = R.id.sendEditText;
      EditText sendEditText = ViewBindings.findChildViewById(rootView, id);
      if (sendEditText == null) {
        break missingId;
      }

      id = R.id.tagName;
      TextView tagName = ViewBindings.findChildViewById(rootView, id);
      if (tagName == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      // Both this child and the root must be ConstraintLayouts; the cast in the return below
      // enforces that for the root.
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.videoTagImage;
      ImageView videoTagImage = ViewBindings.findChildViewById(rootView, id);
      if (videoTagImage == null) {
        break missingId;
      }

      id = R.id.visibilityIcon;
      ImageView visibilityIcon = ViewBindings.findChildViewById(rootView, id);
      if (visibilityIcon == null) {
        break missingId;
      }

      return new ActivityPostPublishBinding((ConstraintLayout) rootView, bottomLine, bottomOptions,
          deleteImage, leftBack, mainScroll, ninePictureRl, quickSelectionRv, quickTopicRv,
          binding_ratingRl, rightPost, selectedImage, sendEditText, tagName, titleLayout,
          videoTagImage, visibilityIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown exception is unchecked, so callers of inflate or bind see it without any declared
    // throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
