/*
 * Holds ImageEntity, a value made of a single path that can travel in a Parcel, for example inside
 * an Intent or a Bundle.
 */
package cn.renrador.app.module.iresource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The local photos list; ImageEntity is one photo in it.
 */
public class LocalPhotoAdapter {

    public static class ImageEntity implements Parcelable {
        public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
            @Override
            public ImageEntity createFromParcel(Parcel source) {
                return new ImageEntity(source.readString());
            }

            @Override
            public ImageEntity[] newArray(int size) {
                return new ImageEntity[size];
            }
        };
        private final String path;

        public ImageEntity(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the path is written, so reading one string back rebuilds the entity; a null
            // path survives the round trip because Parcel strings may be null.
            dest.writeString(path);
        }
    }
}
