/*
 * Stand-in for Google Play services' GoogleApiClient and its sign-in, a service that is not
 * rebuilt here. connect() signs one stand-in player in and calls onConnected on the main thread
 * afterwards, as the real client does; disconnect() signs out.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

public class GoogleApiClient {

    /** The one player that the stand-in signs in. */
    public static final Player STAND_IN_PLAYER = new Player("stand-in-player");

    private final ConnectionCallbacks mConnectionCallbacks;
    private boolean mConnecting = false;
    private boolean mConnected = false;

    GoogleApiClient(ConnectionCallbacks connectionCallbacks) {
        mConnectionCallbacks = connectionCallbacks;
    }

    /**
     * This always succeeds one main-thread turn later, unlike Play services, which can report a
     * failure to an OnConnectionFailedListener.
     */
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A disconnect() in between cancels this connection.
                if (mConnecting) {
                    mConnecting = false;
                    mConnected = true;
                    mConnectionCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** The signed-in player, or null while signed out. */
    public Player getCurrentPlayer() {
        return mConnected ? STAND_IN_PLAYER : null;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private ConnectionCallbacks mConnectionCallbacks;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
            mConnectionCallbacks = connectionCallbacks;
            return this;
        }

        /** The stand-in never fails to connect, so the listener is not called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The API and scope are ignored here, while Play services' builder uses them to choose
         * what the client connects to.
         */
        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mConnectionCallbacks);
        }
    }
}
