/*
 * Backs a multiple-choice ListView with a plain list that its owning activity fills and refreshes
 * directly. Each row is a stock checked text row showing the last path segment of the file's key.
 * FileItemWrap lets an entry travel in a Parcel with its key and url.
 */
package cn.renrador.app.module.iresource;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's files on the server, one checkable row each showing the file's name.
 */
public class ServerResourceAdapter extends BaseAdapter {

    /**
     * Package-visible so ServerResourceActivity can clear and refill it; callers must call
     * notifyDataSetChanged afterwards.
     */
    final List<FileItemWrap> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileItemWrap getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // android.R.layout.simple_list_item_multiple_choice has a CheckedTextView as its root,
            // which is why the row itself is cast to TextView below.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        // Only the part after the last separator shows, so "user/a.pdf" becomes "a.pdf". A key
        // with no separator gives lastIndexOf -1 and is shown whole.
        String key = getItem(position).getFileItemEntity().getKey();
        ((TextView) convertView).setText(key.substring(key.lastIndexOf(File.separator) + 1));
        return convertView;
    }

    public static class FileItemEntity {
        private final String key;
        private final String url;

        public FileItemEntity(String key, String url) {
            this.key = key;
            this.url = url;
        }

        /**
         * The file's object key on the server, e.g. "user/a.pdf" (".error" appended when its upload failed).
         */
        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class FileItemWrap implements Parcelable {
        public static final Creator<FileItemWrap> CREATOR = new Creator<FileItemWrap>() {
            @Override
            public FileItemWrap createFromParcel(Parcel source) {
                // Reads key then url, the same order writeToParcel writes them.
                return new FileItemWrap(new FileItemEntity(source.readString(), source.readString()));
            }

            @Override
            public FileItemWrap[] newArray(int size) {
                return new FileItemWrap[size];
            }
        };
        private final FileItemEntity fileItemEntity;

        public FileItemWrap(FileItemEntity fileItemEntity) {
            this.fileItemEntity = fileItemEntity;
        }

        public FileItemEntity getFileItemEntity() {
            return fileItemEntity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fileItemEntity.getKey());
            dest.writeString(fileItemEntity.getUrl());
        }
    }
}
