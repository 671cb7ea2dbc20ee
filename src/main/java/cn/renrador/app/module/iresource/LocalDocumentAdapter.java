/*
 * Shows local files as a checkable list and tracks which ones the user picked. setUploadedData
 * fills a set of names from the server files, and setData replaces the list. Each bind formats the
 * date and size; a file whose bare name is in that set shows the uploaded marker instead of a
 * checkbox. A row click flips the descriptor's checked flag and rebinds that row with the
 * descriptor as payload, and getSelectedItems collects the checked descriptors, which are
 * Parcelable so they can travel in an intent.
 */
package cn.renrador.app.module.iresource;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrador.app.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalDocumentAdapter extends RecyclerView.Adapter<LocalDocumentAdapter.ItemHolder> {
    /**
     * Two fixed decimals for sizes: 1.5 formats as "1.50".
     */
    DecimalFormat sizeFormat = new DecimalFormat("#.00");//格式化小数
    /**
     * Turns milliseconds into a date string in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    List<UploadFileDescriptor> mDatas = new ArrayList<>();
    /**
     * Used as a set of bare file names; the values are never read. Matching is by name only, so a
     * local file in any folder counts as uploaded when a server file has the same name.
     */
    HashMap<String, String> uploadedMap = new HashMap<>();
    /**
     * Drawable used as the logo of every row.
     */
    int fileTypeRes;

    public LocalDocumentAdapter(@DrawableRes int fileType) {
        fileTypeRes = fileType;
    }

    /**
     * Copies the items into the list the adapter owns; null or empty input clears it, and the
     * whole list is redrawn either way.
     */
    public void setData(List<UploadFileDescriptor> data) {
        mDatas.clear();
        if (data != null && data.size() > 0) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Keys are the last path segment of each server key with every ".error" removed, so
     * "docs/plan.pdf.error" becomes "plan.pdf". No notify is sent, so rows already on screen pick
     * up the change only on a later rebind.
     */
    public void setUploadedData(List<ServerResourceAdapter.FileItemWrap> uploaded) {
        uploadedMap.clear();
        if (uploaded != null) {
            for (ServerResourceAdapter.FileItemWrap item : uploaded) {
                String name = getName(item.getFileItemEntity().getKey());
                name = name.replace(".error", "");
                uploadedMap.put(name, "");
            }
        }
    }

    /**
     * Returns the part after the last separator. A path without one comes back whole, since
     * lastIndexOf gives -1 and substring(0) keeps everything. Null or empty input is returned
     * unchanged.
     */
    private String getName(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(File.separator);
            path = path.substring(index + 1);
        }
        return path;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_res_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final UploadFileDescriptor ufd = mDatas.get(position);
        holder.tv_name.setText(ufd.getName());
        // Falls back to the unknown text when the date is null or not a number; otherwise the
        // seconds times 1000 give the milliseconds SimpleDateFormat expects.
        String time = holder.itemView.getResources().getString(R.string.unknow);
        try {
            time = dateFormat.format(Long.parseLong(ufd.getDate()) * 1000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.tv_time.setText(time);
        holder.tv_size.setText(formatFileSize(ufd.getSize()));
        holder.iv_logo.setImageResource(fileTypeRes);
        // Uploaded rows show child 0 of the animator and keep the checkbox unchecked even if the
        // flag is set; other rows show child 1, and the checkbox follows the flag.
        final boolean isUploaded = uploadedMap.containsKey(ufd.getName());
        holder.va.setDisplayedChild(isUploaded ? 0 : 1);
        holder.cb.setChecked(!isUploaded && ufd.isChecked);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on uploaded rows do nothing. The position is looked up at click time
                // rather than captured, so it stays right if rows moved after binding. The
                // descriptor goes as the payload, so the partial bind below handles the change.
                if (!uploadedMap.containsKey(ufd.getName())) {
                    int position = mDatas.indexOf(ufd);
                    ufd.setChecked(!isUploaded && !ufd.isChecked());
                    notifyItemChanged(position, ufd);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position, List<Object> payloads) {
        // The default super implementation runs the full onBindViewHolder, so the row is rebound
        // even when payloads are present; the loop then reapplies the marker and the checkbox for
        // each payload. Every payload must be an UploadFileDescriptor, which is what this
        // adapter's click listener sends.
        super.onBindViewHolder(holder, position, payloads);
        for (Object o : payloads) {
            UploadFileDescriptor ufd = (UploadFileDescriptor) o;
            boolean isUploaded = uploadedMap.containsKey(ufd.getName());
            holder.va.setDisplayedChild(isUploaded ? 0 : 1);
            holder.cb.setChecked(!isUploaded && ufd.isChecked);
        }
    }

    /**
     * Returns the same descriptor objects in list order, so later flag changes show in both
     * places.
     */
    public ArrayList<UploadFileDescriptor> getSelectedItems() {
        ArrayList<UploadFileDescriptor> res = new ArrayList<>();
        for (UploadFileDescriptor f : mDatas) {
            if (f.isChecked)
                res.add(f);
        }
        return res;
    }

    /**
     * The thresholds use strict greater-than: 1024 gives "1024B", 1536 gives 1.5 and "1.50kb", and
     * 3145728 gives 3.0 and "3.00Mb".
     */
    private String formatFileSize(long size) {
        if (size > 1024 * 1024) {
            return sizeFormat.format(1.0f * size / 1024 / 1024) + "Mb";
        } else if (size > 1024) {
            return sizeFormat.format(1.0f * size / 1024) + "kb";
        } else {
            return String.valueOf(size) + "B";
        }
    }

    /**
     * One local file as listed here and later returned to the caller in an intent; isChecked
     * starts false and the type label is derived from the name.
     */
    public static class UploadFileDescriptor implements Parcelable {
        public static final Creator<UploadFileDescriptor> CREATOR = new Creator<UploadFileDescriptor>() {
            @Override
            public UploadFileDescriptor createFromParcel(Parcel source) {
                return new UploadFileDescriptor(source);
            }

            @Override
            public UploadFileDescriptor[] newArray(int size) {
                return new UploadFileDescriptor[size];
            }
        };
        private String name;
        private long size;
        private String date;
        private String path;
        private boolean isChecked;
        private String type;
        private String userKeyFloder;

        public UploadFileDescriptor(String name, long size, String date, String path, String key) {
            this.name = name;
            this.size = size;
            this.date = date;
            this.path = path;
            type = getFileType(name);
            userKeyFloder = key;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side
         * without the other scrambles the fields.
         */
        protected UploadFileDescriptor(Parcel in) {
            this.name = in.readString();
            this.size = in.readLong();
            this.date = in.readString();
            this.path = in.readString();
            this.isChecked = in.readByte() == 1;
            this.type = in.readString();
            this.userKeyFloder = in.readString();
        }

        /**
         * Maps the extension after the last dot to a label: "a.docx" gives "WORD", "b.pptx" "PPT",
         * "c.png" an empty label and "d.txt" "TXT". Matching is case-sensitive, so "E.PDF" falls
         * to the default and still becomes "PDF", while "F.DOCX" becomes "DOCX". A name without a
         * dot, or ending in one, gives an empty label.
         */
        private String getFileType(String name) {
            String type = "";
            if (!TextUtils.isEmpty(name)) {
                int index = name.lastIndexOf(".");
                if (index != -1 && index < name.length()) {
                    type = name.substring(index + 1);
                    switch (type) {
                        case "doc":
                        case "docx":
                            type = "WORD";
                            break;
                        case "ppt":
                        case "pptx":
                            type = "PPT";
                            break;
                        case "pdf":
                            type = "PDF";
                            break;
                        case "png":
                        case "jpg":
                        case "mp4":
                            type = "";
                            break;
                        default:
                            type = type.toUpperCase();
                            break;
                    }
                }
            }
            return type;
        }

        public String getUserKeyFloder() {
            return userKeyFloder;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public String getDate() {
            return date;
        }

        public String getPath() {
            return path;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getType() {
            return type;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeLong(this.size);
            dest.writeString(this.date);
            dest.writeString(this.path);
            // The boolean is stored as one byte, 1 for checked, and read back by comparing with 1.
            dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            dest.writeString(this.type);
            dest.writeString(this.userKeyFloder);
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public String toString() {
            return "UploadFileDescriptor{" +
                    "name='" + name + '\'' +
                    ", size=" + size +
                    ", date='" + date + '\'' +
                    ", path='" + path + '\'' +
                    ", isChecked=" + isChecked +
                    ", type='" + type + '\'' +
                    ", userKeyFloder='" + userKeyFloder + '\'' +
                    '}';
        }
    }

    /**
     * Holds the row views, bound by id with ButterKnife when the holder is created.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.va)
        ViewAnimator va;
        @BindView(R.id.item)
        ViewGroup item;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_size)
        TextView tv_size;
        @BindView(R.id.iv_logo)
        ImageView iv_logo;
        @BindView(R.id.cb)
        AppCompatCheckBox cb;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
