/*
 * Wraps one banner path so it can travel in an Intent extra as a Parcelable. writeToParcel writes
 * the single string and CREATOR reads it back into a new SmallOne, so any field added later must
 * be written and read in the same order.
 */
package com.zenvidex.mame4droid;

import android.os.Parcel;
import android.os.Parcelable;

public class SmallOne implements Parcelable {
    private final String bannerPath;

    public SmallOne(String bannerPath) {
        this.bannerPath = bannerPath;
    }

    public String getBannerPath() {
        return bannerPath;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerPath);
    }

    public static final Creator<SmallOne> CREATOR = new Creator<SmallOne>() {
        @Override
        public SmallOne createFromParcel(Parcel in) {
            return new SmallOne(in.readString());
        }

        @Override
        public SmallOne[] newArray(int size) {
            return new SmallOne[size];
        }
    };
}
