/*
 * Shows chosen LocalMedia items in a RecyclerView grid of at most nine cells, with one add cell
 * after them while fewer than nine are held. setSelectedMedia stores the list and redraws. Each
 * bind shows either the add cell or a thumbnail with preview and delete actions. Add taps and
 * deletions go to a QuickSelectImageListGalleryAdapter.OnQuickItemClickListener, and the holder
 * removes a deleted item from the same list the adapter holds.
 */
package cn.j.lib.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.j.lib.R;
import cn.j.lib.databinding.NinePictureItemBinding;
import cn.j.lib.ui.activity.JcnPreviewActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

//九宫格图片适配器
public class NinePictureGridAdapter extends RecyclerView.Adapter<NinePictureGridAdapter.NinePictureHolder> {
    private final Activity activity;
    private final QuickSelectImageListGalleryAdapter.OnQuickItemClickListener onItemClickListener;
    /**
     * The list passed to setSelectedMedia is kept as given, so a holder's delete button changes
     * this list.
     */
    private List<LocalMedia> dataList = new ArrayList<>();

    public NinePictureGridAdapter(Activity activity, QuickSelectImageListGalleryAdapter.OnQuickItemClickListener onItemClickListener) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
    }


    public void setSelectedMedia(List<LocalMedia> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public NinePictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final NinePictureItemBinding binding = NinePictureItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new NinePictureHolder(activity, binding, this,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull NinePictureHolder holder, int position) {
        holder.bind(position, dataList);
    }

    @Override
    public int getItemCount() {
        // Null or empty gives no cells, not even the add cell. Below nine items one add cell
        // follows them, so four items give five cells with the add cell at position 4. Nine or
        // more items give exactly nine cells, so only the first nine items show and there is no
        // add cell.
        if (dataList == null) {
            return 0;
        }
        if (dataList.isEmpty()) {
            return 0;
        }
        if (dataList.size() < 9) {
            return dataList.size() + 1;
        }
        return 9;
    }

    public static class NinePictureHolder extends RecyclerView.ViewHolder {
        private final NinePictureItemBinding binding;
        private Activity context;
        private final NinePictureGridAdapter ninePictureGridAdapter;
        private final QuickSelectImageListGalleryAdapter.OnQuickItemClickListener onItemClickListener;

        public NinePictureHolder(Activity context, NinePictureItemBinding binding, NinePictureGridAdapter ninePictureGridAdapter, QuickSelectImageListGalleryAdapter.OnQuickItemClickListener onItemClickListener) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = context;
            this.ninePictureGridAdapter = ninePictureGridAdapter;
            this.onItemClickListener = onItemClickListener;
        }

        public void bind(int position, List<LocalMedia> list) {
            // The index one past the last item is the add cell, which exists only while fewer than
            // nine items are held.
            if (position == list.size()) {
                binding.deleteImage.setVisibility(View.GONE);
                binding.selectedImage.setVisibility(View.GONE);
                binding.addImage.setVisibility(View.VISIBLE);
                binding.mainItemCl.setOnClickListener((view)->{
                    // The add cell always reports position 0.
                    onItemClickListener.onQuickItemClick(0);
                });
            } else {
                // A signature taken from the current time gives each load a new cache key, so
                // Glide reloads the file on every bind. thumbnail(0.1f) first shows a tenth-size
                // version.
                Glide.with(context).load(list.get(position).getPath()).signature(new ObjectKey(System.currentTimeMillis())).thumbnail(0.1f).into(binding.selectedImage);
                binding.deleteImage.setVisibility(View.VISIBLE);
                binding.selectedImage.setVisibility(View.VISIBLE);
                binding.addImage.setVisibility(View.GONE);
                // A holder that showed the add cell drops its add action.
                binding.mainItemCl.setOnClickListener(null);
                binding.selectedImage.setOnClickListener((view) -> {
                    PictureSelector.create(context).themeStyle(R.style.picture_black_style).openExternalPreview(position, list, false, true, JcnPreviewActivity.class);
                });
                binding.deleteImage.setOnClickListener((view) -> {
                    // Removes the item from the shared list and passes the list to the listener.
                    // Nothing here notifies the adapter, so the grid redraws only after
                    // setSelectedMedia or another notify call.
                    list.remove(position);
                    onItemClickListener.onQuickItemDelete(list);
                });
            }
        }
    }
}
