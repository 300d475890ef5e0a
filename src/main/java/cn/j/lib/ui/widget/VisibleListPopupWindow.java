/*
 * Builds a dialog around a RecyclerView of the options and changes the given list in place, so the
 * owner of that list sees the new lastUse flags without a callback.
 */
package cn.j.lib.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.j.lib.databinding.WidgetPopupListBinding;
import cn.j.lib.model.VisibleOptionsData;
import cn.j.lib.ui.adapter.VisibleOptionGalleryAdapter;

import java.util.List;

/**
 * Bottom popup listing the visibility options of a post. A pick marks that option last used
 * (clearing the others), hands its position to the listener and closes the popup.
 */
public class VisibleListPopupWindow extends Dialog {
    /**
     * Read at click time, so it may be set after construction; with none set, a pick still updates
     * the flags and closes the popup.
     */
    private VisibleOptionGalleryAdapter.OnItemClickListener onItemClickListener;

    public VisibleListPopupWindow(Activity activity, List<VisibleOptionsData> list) {
        super(activity);
        // Must come before setContentView, since Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WidgetPopupListBinding binding = WidgetPopupListBinding.inflate(activity.getLayoutInflater());
        setContentView(binding.getRoot());
        binding.optionsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.optionsRecyclerView.setAdapter(new VisibleOptionGalleryAdapter(activity, list, position -> {
            // Picking position 2 of three options leaves lastUse false, false, true, so exactly
            // one option is marked.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setLastUse(i == position);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
            dismiss();
        }));
        // A tap outside the list closes the popup.
        binding.flContent.setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            // A full-screen window lets flContent cover the space around the list and take the
            // outside taps, while the bottom gravity keeps the content at the foot of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setOnItemClickListener(VisibleOptionGalleryAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
