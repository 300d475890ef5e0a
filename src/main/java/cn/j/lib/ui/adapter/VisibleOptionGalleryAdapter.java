/*
 * Lists VisibleOptionsData rows, each with an icon, a label and a check mark shown when getLastUse
 * is true. The tapped position goes to OnItemClickListener. The adapter keeps no selection of its
 * own, so the check marks change only after the data changes and the adapter rebinds.
 */
package cn.j.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.j.lib.R;
import cn.j.lib.model.VisibleOptionsData;

import com.bumptech.glide.Glide;

import java.util.List;

public class VisibleOptionGalleryAdapter extends RecyclerView.Adapter<VisibleOptionGalleryAdapter.ViewHolder> {
    private final List<VisibleOptionsData> list;
    private final OnItemClickListener onItemClickListener;
    private final Context context;


    public VisibleOptionGalleryAdapter(Context context, List<VisibleOptionsData> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_popup_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VisibleOptionsData visibleOptionsData = list.get(position);
        Glide.with(context).load(visibleOptionsData.getIcon()).into(holder.visibilityIcon);
        holder.visibilityTextView.setText(visibleOptionsData.getLabel());
        // Each flagged row shows the mark, so several marks can appear if several items report
        // last use.
        if (visibleOptionsData.getLastUse()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // Reports the position bound here. The listener must be non-null, since it is called
        // without a check.
        holder.visibilityLayout.setOnClickListener(v -> {
            onItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound.
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up its four views once for each inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView visibilityIcon;
        TextView visibilityTextView;
        ViewGroup visibilityLayout;
        ImageView selectedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            visibilityIcon = itemView.findViewById(R.id.visibilityIcon);
            visibilityTextView = itemView.findViewById(R.id.visibilityTextView);
            visibilityLayout = itemView.findViewById(R.id.visibilityLayout);
            selectedIcon = itemView.findViewById(R.id.selectedIcon);
        }
    }
}
