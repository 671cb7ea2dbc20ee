/*
 * Keeps its own copy of the records. setData replaces the whole list, and
 * notifyItemChanged(DeviceDescriptor) removes one record by MAC so only that row animates out.
 * Delete taps go to the view's onDeleted; the adapter changes its list only when it is told the
 * removal is done.
 */
package cn.renrador.app.module.device;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.renrador.app.R;
import cn.renrador.pen.model.DeviceDescriptor;

/**
 * One row per paired pen, with a delete control that hands the record to the view.
 */
public class PairedDeviceAdapter extends RecyclerView.Adapter<PairedDeviceAdapter.Holder> {

    private final PairedDeviceContract.View view;
    /**
     * A copy: later changes to the caller's list reach the rows only through another setData.
     */
    private final List<DeviceDescriptor> data = new ArrayList<>();

    public PairedDeviceAdapter(PairedDeviceContract.View view) {
        this.view = view;
    }

    /**
     * list must not be null, because addAll throws on it.
     */
    public void setData(List<DeviceDescriptor> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Drops the row of a record that was removed.
     */
    public void notifyItemChanged(DeviceDescriptor descriptor) {
        for (int i = 0; i < data.size(); i++) {
            // MACs compare without case, so "aa:bb" matches "AA:BB"; only the first match is
            // removed.
            if (data.get(i).getMac().equalsIgnoreCase(descriptor.getMac())) {
                data.remove(i);
                // Removes just that row rather than refreshing the whole list; if no row matches,
                // nothing changes.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paired_device, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener captures this row's record; when a recycled holder is
        // rebound, its listener is replaced.
        final DeviceDescriptor descriptor = data.get(position);
        holder.name.setText(descriptor.getName());
        holder.mac.setText(descriptor.getMac());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.onDeleted(descriptor);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView mac;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_device_name);
            mac = (TextView) itemView.findViewById(R.id.tv_device_mac);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
