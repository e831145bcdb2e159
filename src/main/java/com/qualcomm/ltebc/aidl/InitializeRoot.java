/*
 * Carries a single application id across a parcel. Unlike the JSON request classes, it writes the
 * raw appId string and reads it back as one string, with no parsing on either side.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class InitializeRoot implements Parcelable {
    private String appId;

    public InitializeRoot(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    InitializeRoot(Parcel in) {
        readFromParcel(in);
    }

    void readFromParcel(Parcel in) {
        appId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds exactly this one string, matching the single read in readFromParcel.
        dest.writeString(appId);
    }

    static final Creator<InitializeRoot> CREATOR = new Creator<InitializeRoot>() {
        @Override
        public InitializeRoot createFromParcel(Parcel in) {
            return new InitializeRoot(in);
        }

        @Override
        public InitializeRoot[] newArray(int size) {
            return new InitializeRoot[size];
        }
    };
}
