/*
 * Loads the category list before anything else is shown. onCreate posts the project value to the
 * categories endpoint. On success, the JSON "data" string is parsed by Gson into Category objects,
 * MainActivity_ is started with them, and the splash finishes. Any HTTP failure schedules the same
 * request again after 3 seconds, and this repeats until one succeeds.
 */
package com.alnerel.knowledge;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alnerel.knowledge.gson.Category;
import com.alnerel.knowledge.helpers.Constants;
import com.alnerel.knowledge.helpers.RestClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: asks the server for the project's categories and opens the main menu with them.
 */
public class SplashActivity extends AppCompatActivity {

    public static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCategories();
    }

    private void getCategories() {
        RequestParams params = new RequestParams();
        params.put("project", Constants.PROJECT);

        RestClient.post(RestClient.URL_API_CATEGORIES, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                try {
                    // getString throws JSONException when "data" is absent. In that case nothing
                    // is started, and the splash stays open without another request.
                    String data = result.getString("data");
                    // The anonymous TypeToken subclass keeps the generic ArrayList<Category> type
                    // that Gson needs to build Category objects rather than plain maps.
                    Type dataType = new TypeToken<ArrayList<Category>>(){}.getType();
                    ArrayList<Category> categories = new Gson().fromJson(data, dataType);

                    MainActivity_.intent(SplashActivity.this).categories(categories).start();
                    // Finishing takes the splash off the back stack, so Back from the menu cannot
                    // return to it; the tests wait on isFinishing for this step.
                    finish();
                } catch (JSONException e) {
                    Log.d(TAG, "categories without data: " + result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject result) {
                Log.d(TAG, "categories error. Retrying...");
                // Retries every 3 s, like the game's own requests.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCategories();
                    }
                }, 3000);
            }

        });
    }
}
