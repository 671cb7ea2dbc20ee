/*
 * Rows are keyed by Bluetooth address: add updates a row in place when its address is already
 * listed, and otherwise appends it. The set of paired MACs is kept apart in upper case and checked
 * each time a row is bound, so setPaired and scan results can arrive in any order. Taps and long
 * taps pass the row's DeviceWrap to the listener.
 */
package cn.renrador.app.module.device;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.renrador.app.R;

/**
 * The pens the scan found, one row each, with the paired ones marked.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.Holder> {

    public interface OnDeviceClickListener {
        void onDeviceClick(DeviceWrap deviceWrap);

        void onDeviceLongClick(DeviceWrap deviceWrap);
    }

    private final List<DeviceWrap> data = new ArrayList<>();
    /**
     * Stored upper-cased so isPaired matches an address whatever case it was given in.
     */
    private final Set<String> paired = new HashSet<>();
    private final OnDeviceClickListener listener;

    public ScanResultAdapter(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a pen, or updates the row of one found before.
     */
    public void add(DeviceWrap deviceWrap) {
        for (int i = 0; i < data.size(); i++) {
            // Matching ignores case, so a pen reported in two cases still keeps one row; the newer
            // wrap replaces the older one.
            if (data.get(i).getAddress().equalsIgnoreCase(deviceWrap.getAddress())) {
                data.set(i, deviceWrap);
                notifyItemChanged(i);
                return;
            }
        }
        data.add(deviceWrap);
        // The new row is the last one: the third pen found is inserted at index 2.
        notifyItemInserted(data.size() - 1);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the earlier set rather than adding to it; the full refresh is needed because any
     * row's mark may change.
     */
    public void setPaired(Set<String> macs) {
        paired.clear();
        for (String mac : macs) {
            paired.add(mac.toUpperCase());
        }
        notifyDataSetChanged();
    }

    public boolean isPaired(DeviceWrap deviceWrap) {
        // For "aa:bb:cc:dd:ee:ff" it looks up "AA:BB:CC:DD:EE:FF", the form setPaired stored.
        return paired.contains(deviceWrap.getAddress().toUpperCase());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_device, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DeviceWrap wrap = data.get(position);
        holder.name.setText(wrap.getName());
        holder.mac.setText(wrap.getAddress());
        // GONE rather than INVISIBLE, so the mark takes no space on unpaired rows.
        holder.paired.setVisibility(isPaired(wrap) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeviceClick(wrap);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onDeviceLongClick(wrap);
                // Returning true consumes the long press, so a plain click doesn't also fire.
                return true;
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
        final TextView paired;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_device_name);
            mac = (TextView) itemView.findViewById(R.id.tv_device_mac);
            paired = (TextView) itemView.findViewById(R.id.tv_device_paired);
        }
    }

    /**
     * A pen seen by the scan, with its signal strength.
     */
    public static class DeviceWrap {
        private final BluetoothDevice device;
        private final int rssi;

        public DeviceWrap(BluetoothDevice device, int rssi) {
            this.device = device;
            this.rssi = rssi;
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public int getRssi() {
            return rssi;
        }

        public String getAddress() {
            return device.getAddress();
        }

        public String getName() {
            String name = device.getName();
            // A pen with no name shows its address instead, so no row has a blank name.
            return TextUtils.isEmpty(name) ? device.getAddress() : name;
        }
    }
}
