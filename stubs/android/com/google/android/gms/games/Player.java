/*
 * Stand-in for Google Play Games' Player: the signed-in player's id, Parcelable so that it can be
 * kept in saved state.
 */
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the id is kept, unlike Play Games' Player, which also gives a display name and images.
 */
public class Player implements Parcelable {

    private final String mPlayerId;

    public Player(String playerId) {
        mPlayerId = playerId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlayerId);
    }

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel source) {
            return new Player(source.readString());
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
