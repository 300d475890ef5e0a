/*
 * Shows a list of StyleData with one selected index, currentSelected, marked through the selected
 * state of each item's frame. A tap on an unselected item reports the new and previous positions.
 * changeSelectedItem then stores the new index and redraws every item. Position 0 shows a bundled
 * drawable instead of the style's URL.
 */
package cn.j.lib.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.j.lib.R;
import cn.j.lib.model.StyleData;
import cn.j.lib.wedgit.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

public class StyleListGalleryAdapter extends RecyclerView.Adapter<StyleListGalleryAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private List<StyleData> list = new ArrayList<>();
    private final OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first item is selected until this changes.
     */
    private int currentSelected;

    public interface OnItemClickListener {
        void onItemClick(int currentPosition, int previousPosition);
    }

    public StyleListGalleryAdapter(Context context, List<StyleData> list, OnItemClickListener onItemClickListener) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.style_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StyleData style = list.get(position);
        holder.mName.setText(style.getName());
        //首选项使用本地的封面图片
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(style.getUrl())
                .transform(new CenterCrop(), new GlideRoundTransform(4))
                .transition(DrawableTransitionOptions.withCrossFade());
        // The second load replaces the request's model and keeps its crop, rounding and
        // cross-fade.
        RequestBuilder<Drawable> builder = (position == 0) ? requestBuilder.load(R.drawable.default_style_icon)
                : requestBuilder.load(style.getUrl());

        builder.into(holder.mPicture);
        holder.mSelectFrame.setSelected(currentSelected == position);
        holder.mSelectFrame.setOnClickListener((view) -> {
            // With no listener, taps do nothing. A tap on the item that is already selected is
            // ignored.
            if (onItemClickListener != null && currentSelected != position) {
                // Called before the selection changes, so getCurrentSelectPosition called from the
                // callback still returns the previous index.
                onItemClickListener.onItemClick(position, currentSelected);
                changeSelectedItem(position);
            }
        });
    }

    /**
     * There is no range check. notifyDataSetChanged rebinds every item, so both the old frame and
     * the new frame update.
     */
    public void changeSelectedItem(int position) {
        currentSelected = position;
        notifyDataSetChanged();
    }

    public int getCurrentSelectPosition() {
        return currentSelected;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        ImageView mPicture;
        RelativeLayout mSelectFrame;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.style_name);
            mSelectFrame = itemView.findViewById(R.id.select_frame);
            mPicture = itemView.findViewById(R.id.iv_picture);
        }
    }
}
