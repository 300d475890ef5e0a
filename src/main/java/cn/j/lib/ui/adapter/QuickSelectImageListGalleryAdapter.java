/*
 * Binds a row of LocalMedia cells. Positions 0 and 1 show fixed icons, and later positions show
 * the media's thumbnail with a duration label for videos. showMedia refills the list and sets
 * canSelectVideo from whether anything is already selected. When canSelectVideo is false, video
 * cells show a marker and take no clicks, and other cells report their position to
 * OnQuickItemClickListener. hideMedia cuts the list down to its first cell.
 */
package cn.j.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.j.lib.R;
import cn.j.lib.utils.DeviceUtil;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;

import java.util.List;

public class QuickSelectImageListGalleryAdapter extends RecyclerView.Adapter<QuickSelectImageListGalleryAdapter.ViewHolder> {

    private final Context context;
    private final OnQuickItemClickListener onItemClickListener;
    private List<LocalMedia> list;
    private boolean isChecked;
    private boolean canSelectVideo;

    public QuickSelectImageListGalleryAdapter(Context context, List<LocalMedia> list, OnQuickItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.quick_select_image_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocalMedia media = list.get(position);

        // Reset on every bind because holders are reused. Otherwise a holder that once marked a
        // video would keep the marker, and the click check below would drop its listener.
        holder.cantSelectIv.setVisibility(View.GONE);
        if (position == 0) {
            holder.mPicture.setVisibility(View.VISIBLE);
            holder.mRatingItem.setVisibility(View.GONE);
            holder.tvDuration.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.icon_image).into(holder.mPicture);
            // Only the first cell gets 16dp of left padding. Every other branch sets its own
            // padding, so a reused holder loses padding it had before.
            holder.mViewGroup.setPadding(DeviceUtil.dp2px(context, 16), 0, 0, 0);
        } else if (position == 1) {
            holder.mPicture.setVisibility(View.VISIBLE);
            holder.mRatingItem.setVisibility(View.GONE);
            holder.tvDuration.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.icon_photo).into(holder.mPicture);
            holder.mViewGroup.setPadding(0, 0, 0, 0);
        } else {
            holder.mPicture.setVisibility(View.VISIBLE);
            holder.mRatingItem.setVisibility(View.GONE);

            Glide.with(context).load(media.getPath()).thumbnail(0.1f).into(holder.mPicture);
            // The last cell gets 8dp on the right. With two or fewer items no cell reaches this
            // branch, so none gets that padding.
            if (position == getItemCount() - 1) {
                holder.mViewGroup.setPadding(0, 0, DeviceUtil.dp2px(context, 8), 0);
            } else {
                holder.mViewGroup.setPadding(0, 0, 0, 0);
            }

            LocalMedia localMedia = list.get(position);
            if (localMedia != null) {
                // 类型 2 为视频
                int pictureType = PictureMimeType.isPictureType(localMedia.getPictureType());
                holder.tvDuration.setVisibility(pictureType == PictureConfig.TYPE_VIDEO
                        ? View.VISIBLE : View.GONE);
                long duration = localMedia.getDuration();
                holder.tvDuration.setText(DateUtils.timeParse(duration));
                // canSelectVideo is false after showMedia gets a non-empty selection. For example,
                // with one photo already chosen, every video cell gets the marker.
                if (!canSelectVideo && pictureType == PictureConfig.TYPE_VIDEO) {
                    holder.cantSelectIv.setVisibility(View.VISIBLE);
                }
            }
        }
        // Reads the marker state set above, so it must stay after all visibility changes. Marked
        // cells get a null listener so a reused holder drops an old click action.
        if (holder.cantSelectIv.getVisibility() != View.VISIBLE) {
            holder.mViewGroup.setOnClickListener((view) -> {
                onItemClickListener.onQuickItemClick(position);
            });
        } else {
            holder.mViewGroup.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 隐藏媒体图片库，只保留第一个item
     */
    public void hideMedia() {
        if (list != null && list.size() > 0) {
            // After this the field is a subList view of the first element of the previous list.
            // The clear and addAll in showMedia then act through that view on the underlying list.
            list = list.subList(0, 1);
            notifyDataSetChanged();
        }
    }

    /**
     * 显示媒体图片库
     */
    public void showMedia(List<LocalMedia> coverList, List<LocalMedia> selectedList) {
        // Refills the held list in place, so a list passed to the constructor changes too. If
        // coverList is that same list, clear empties it before addAll and the adapter ends up
        // empty.
        list.clear();
        list.addAll(coverList);
        if (selectedList == null || selectedList.isEmpty()) {
            canSelectVideo = true;
        } else {
            canSelectVideo = false;
        }
        notifyDataSetChanged();
    }

    /**
     * onQuickItemClick gets the tapped position, and NinePictureGridAdapter sends 0 for its add
     * cell. onQuickItemDelete gets the list after an item is removed.
     */
    public interface OnQuickItemClickListener {
        void onQuickItemClick(int position);

        void onQuickItemDelete(List<LocalMedia> selectedList);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPicture;
        ViewGroup mViewGroup;
        ViewGroup mRatingItem;
        RadioButton mRatingItemRadio;
        TextView tvDuration;
        ImageView cantSelectIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mPicture = itemView.findViewById(R.id.iv_picture);
            mViewGroup = itemView.findViewById(R.id.root);
            mRatingItem = itemView.findViewById(R.id.rating_item_rl);
            mRatingItemRadio = itemView.findViewById(R.id.rating_item_rb);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            cantSelectIv = itemView.findViewById(R.id.cant_select_iv);
        }
    }
}
