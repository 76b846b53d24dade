/*
 * Adds generated setup to MainActivity. onCreate fills myPrefs, then the categories extra, then
 * any saved state, all before MainActivity's own onCreate reads them, and only then sets the
 * layout. onSaveInstanceState and restoreSavedInstanceState_ must write and read the same four
 * keys. setIntent re-runs injectExtras_, so a newly delivered intent replaces the list. Other code
 * starts the activity through IntentBuilder_, which carries the list as a Serializable extra.
 */
package com.alnerel.knowledge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.alnerel.knowledge.gson.Category;
import com.alnerel.knowledge.helpers.MyPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that injects the categories extra and the preferences, saves and restores
 * the activity's state across recreation and sets its layout.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews
{

    /**
     * Gathers view callbacks registered while the parent's onCreate runs; setContentView fires
     * them once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The key used by both injectExtras_ and IntentBuilder_.categories; it equals the saved-state
     * key for the same list.
     */
    public final static String CATEGORIES_EXTRA = "categories";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only for super.onCreate and the previous one is put back
        // afterwards, so registrations made during that call land on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and restored state are in place before the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        // Saved state is restored after the extras, so on recreation the saved categories
        // overwrite the ones from the intent.
        this.myPrefs = new MyPrefs_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after inflation, so listeners can look up views through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's expected type decides T, and a wrong type only fails
        // at the caller as a ClassCastException.
        return (T) findViewById(id);
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Each key must match the key read in restoreSavedInstanceState_.
        bundle.putBoolean("mResolvingConnectionFailure", mResolvingConnectionFailure);
        bundle.putSerializable("categories", categories);
        bundle.putBoolean("mSignInClicked", mSignInClicked);
        bundle.putBoolean("mAutoStartSignInFlow", mAutoStartSignInFlow);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first launch has no saved state, so the fields keep the values set by init_ and the
        // extras.
        if (savedInstanceState == null) {
            return;
        }
        mResolvingConnectionFailure = savedInstanceState.getBoolean("mResolvingConnectionFailure");
        // getSerializable returns null when the key is absent.
        categories = ((ArrayList<Category>) savedInstanceState.getSerializable("categories"));
        mSignInClicked = savedInstanceState.getBoolean("mSignInClicked");
        mAutoStartSignInFlow = savedInstanceState.getBoolean("mAutoStartSignInFlow");
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without the extra, categories keeps whatever value it already had, for example a list
        // restored earlier.
        if (extras_ != null && extras_.containsKey(CATEGORIES_EXTRA)) {
            this.categories = ((ArrayList<Category>) extras_.getSerializable(CATEGORIES_EXTRA));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super runs first so that injectExtras_ reads the new intent through getIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result for requestCode. Any other context
            // just starts the activity, and requestCode is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Returns this builder, so calls can be chained, e.g.
         * intent(ctx).categories(list).start().
         */
        public MainActivity_.IntentBuilder_ categories(ArrayList<Category> categories) {
            return super.extra(CATEGORIES_EXTRA, categories);
        }

    }

}
