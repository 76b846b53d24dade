/*
 * Stand-in for Google+ sign-in, a service that is not rebuilt here.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {

    public static final String API = "plus";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    public static class AccountApi {

        /** The stand-in has one fixed account, so there is no chosen account to forget. */
        public static void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
