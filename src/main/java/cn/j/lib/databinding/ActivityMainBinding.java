/*
 * Binds the activity_main layout: a NestedScrollView root holding four LinearLayouts, an EditText,
 * an ImageView, a result TextView and three buttons. inflate builds the tree and optionally
 * attaches it, then bind finds each child by id in declaration order. The private constructor is
 * reached only after all ten lookups succeed, so every public field is non-null once a binding
 * exists.
 */
package cn.j.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.j.lib.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView batchResultTv;

  @NonNull
  public final EditText editTv;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final Button selectPicButton;

  @NonNull
  public final Button selectVideoButton;

  @NonNull
  public final Button takePicButton;

  private ActivityMainBinding(@NonNull NestedScrollView rootView, @NonNull TextView batchResultTv,
      @NonNull EditText editTv, @NonNull ImageView imageView, @NonNull LinearLayout layout1,
      @NonNull LinearLayout layout2, @NonNull LinearLayout layout3, @NonNull LinearLayout layout4,
      @NonNull Button selectPicButton, @NonNull Button selectVideoButton,
      @NonNull Button takePicButton) {
    this.rootView = rootView;
    this.batchResultTv = batchResultTv;
    this.editTv = editTv;
    this.imageView = imageView;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.selectPicButton = selectPicButton;
    this.selectVideoButton = selectVideoButton;
    this.takePicButton = takePicButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the tree is built detached and without a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attaching, so the inflater returns the layout's own
    // root rather than the parent. That root is what both addView and bind receive.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // Each lookup writes id first and checks for null second, so at a break, id always identifies
    // the child that was not found. For example, a layout that lacks layout3 passes four lookups
    // and then reports R.id.layout3.
    missingId: {
      id = R.id.batch_result_tv;
      TextView batchResultTv = ViewBindings.findChildViewById(rootView, id);
      if (batchResultTv == null) {
        break missingId;
      }

      id = R.id.edit_tv;
      EditText editTv = ViewBindings.findChildViewById(rootView, id);
      if (editTv == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.layout4;
      LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.select_pic_button;
      Button selectPicButton = ViewBindings.findChildViewById(rootView, id);
      if (selectPicButton == null) {
        break missingId;
      }

      id = R.id.select_video_button;
      Button selectVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (selectVideoButton == null) {
        break missingId;
      }

      id = R.id.take_pic_button;
      Button takePicButton = ViewBindings.findChildViewById(rootView, id);
      if (takePicButton == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast. The found children are passed in the
      // same order as the constructor's parameters.
      return new ActivityMainBinding((NestedScrollView) rootView, batchResultTv, editTv, imageView,
          layout1, layout2, layout3, layout4, selectPicButton, selectVideoButton, takePicButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child surfaces as a NullPointerException that carries the full resource name from
    // getResourceName rather than the bare integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
