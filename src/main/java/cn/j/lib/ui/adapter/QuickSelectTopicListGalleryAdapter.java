/*
 * Binds a list of TopicData where position 0 is an on/off toggle and each later position is a
 * topic row. The toggle's state lives in the adapter's isChecked field, which the inner
 * TopicHolder reads and flips. Each flip is reported through onRatingItemSelect. Topic rows show
 * an optional icon and report their name and schema through onTopicItemClick.
 */
package cn.j.lib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.j.lib.R;
import cn.j.lib.databinding.TopicQuickSelectItemBinding;
import cn.j.lib.model.TopicData;

import com.bumptech.glide.Glide;

import java.util.List;

public class QuickSelectTopicListGalleryAdapter extends RecyclerView.Adapter<QuickSelectTopicListGalleryAdapter.TopicHolder> {
    private final List<TopicData> dataList;
    private final OnTopicItemClickListener onItemClickListener;
    /**
     * The toggle state lives in the adapter, not the holder, so a holder that binds the toggle
     * again shows and flips the same state.
     */
    private boolean isChecked;

    public QuickSelectTopicListGalleryAdapter(List<TopicData> dataList, OnTopicItemClickListener onItemClickListener) {
        this.dataList = dataList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final TopicQuickSelectItemBinding binding = TopicQuickSelectItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new TopicHolder(parent.getContext(), binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        // The listener is passed in on each bind rather than stored in the holder.
        holder.bind(position, dataList.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnTopicItemClickListener {
        void onRatingItemSelect(boolean isChecked);

        void onTopicItemClick(String content, String scheme);
    }

    /**
     * This class is not static, so each holder reads and writes the enclosing adapter's isChecked.
     */
    public class TopicHolder extends RecyclerView.ViewHolder {
        private final TopicQuickSelectItemBinding binding;
        private Context context;

        public TopicHolder(Context context, TopicQuickSelectItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = context;
        }

        public void bind(int position, TopicData topicData, OnTopicItemClickListener onItemClickListener) {
            // The name is shown on every row, including the toggle row.
            String content = topicData.getName();
            binding.topicItemTv.setText(content);
            if (position > 0) {
                // A null or empty icon hides the view, so a reused holder does not keep a previous
                // row's icon.
                if (!TextUtils.isEmpty(topicData.getIcon())) {
                    binding.leftIcon.setVisibility(View.VISIBLE);
                    Glide.with(context).load(topicData.getIcon()).into(binding.leftIcon);
                } else {
                    binding.leftIcon.setVisibility(View.GONE);
                }

                binding.topicLl.setOnClickListener((view) -> {
                    // The name and schema come from the item bound here.
                    onItemClickListener.onTopicItemClick(content, topicData.getSchema());
                });
            } else {
                binding.leftIcon.setVisibility(View.VISIBLE);
                // Redraws from the adapter's state when rebound.
                Glide.with(context).load((isChecked ? R.drawable.icon_rating_select : R.drawable.icon_rating)).into(binding.leftIcon);
                // Flips the shared state and swaps the icon directly without a notify call, then
                // reports the new value. Starting unchecked, the first tap shows
                // icon_rating_select and sends true. The second tap restores icon_rating and sends
                // false.
                binding.topicLl.setOnClickListener((view) -> {
                    if (isChecked) {
                        isChecked = false;
                        Glide.with(context).load(R.drawable.icon_rating).into(binding.leftIcon);
                        onItemClickListener.onRatingItemSelect(false);
                    } else {
                        isChecked = true;
                        Glide.with(context).load(R.drawable.icon_rating_select).into(binding.leftIcon);
                        onItemClickListener.onRatingItemSelect(true);
                    }
                });
            }
        }
    }
}
