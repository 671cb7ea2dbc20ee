/*
 * Shows TagEntity rows and passes every tap to SearchContract.View, which decides what happens. A
 * tap on a row passes the tag's text. A tap on its delete view passes the whole entity, so the
 * caller can delete that row. The adapter keeps its own list and replaces it whole in setData.
 */
package cn.renrador.app.module.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.renrador.app.R;
import cn.renrador.model.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: one row per tag (tap to pick it, its cross to delete it), then a row that
 * clears the whole history.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {

    private static final int TYPE_TAG = 0;
    private static final int TYPE_DEL_ALL = 1;

    private final SearchContract.View view;
    private final List<TagEntity> datas = new ArrayList<>();

    public SearchAdapter(SearchContract.View view) {
        this.view = view;
    }

    /**
     * The caller's list is copied, not kept, so later changes to that list reach the adapter only
     * through another setData. A null list is treated as empty.
     */
    public void setData(List<TagEntity> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The footer is added only when there is at least one tag. For example, 3 tags give 4
        // rows, and 0 tags give 0 rows, so an empty history shows no clear-all row.
        return datas.isEmpty() ? 0 : datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are tags, and position size is the footer. With 3 tags, position 3
        // is TYPE_DEL_ALL.
        return position < datas.size() ? TYPE_TAG : TYPE_DEL_ALL;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(
                viewType == TYPE_TAG ? R.layout.search_history_item : R.layout.search_history_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TYPE_DEL_ALL) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.onItemDelAllClick();
                }
            });
            return;
        }
        // The variable is final so the listeners below keep the entity that was bound at this
        // position.
        final TagEntity tag = datas.get(position);
        ((TextView) holder.itemView.findViewById(R.id.search_item_tag)).setText(tag.getTag());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.onItemClick(tag.getTag());
            }
        });
        // search_item_del has its own listener, so a tap on it is handled there rather than by the
        // row's listener.
        holder.itemView.findViewById(R.id.search_item_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.onItemDelClick(tag);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
