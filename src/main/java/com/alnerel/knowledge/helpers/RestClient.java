/*
 * Static helper around a single AsyncHttpClient. All endpoint constants are built on URL_SERVER,
 * and post sends form parameters and delivers the response to the given handler, so callers never
 * hold a client of their own.
 */
package com.alnerel.knowledge.helpers;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared asynchronous HTTP client for the game server's API.
 */
public class RestClient {

    // The game server's address; the stand-in server listens here on this machine.
    public static final String URL_SERVER = "http://localhost:8765/";

    /**
     * Tests take the port from URL_SERVER to start their GameServer, so every endpoint must stay
     * under this base.
     */
    public static final String URL_API_CATEGORIES = URL_SERVER + "api/categories";
    public static final String URL_API_CREATEGAME = URL_SERVER + "api/createGame";
    public static final String URL_API_GETQUESTIONS = URL_SERVER + "api/getQuestions";
    public static final String URL_API_REPORTERROR = URL_SERVER + "api/reportError";

    /**
     * One client is shared by every caller, so its settings apply to all requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }
}
