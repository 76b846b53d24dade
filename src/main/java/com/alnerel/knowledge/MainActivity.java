/*
 * Hosts the game's main menu, gameplay and win screens in one container and links them to Google
 * Play Games achievements and leaderboards. Fragments report back through listener interfaces: a
 * start request opens the gameplay screen, and a finished score updates stored points and a
 * pending-accomplishments outbox before the win screen slides in. The outbox is restored from
 * shared preferences in onCreate and filled by onEnteredScore and checkForAchievements.
 * pushAccomplishments sends it when signed in and otherwise saves it locally, and onConnected
 * sends anything still pending. The client connects in onStart and disconnects in onStop, while
 * onConnectionFailed and onActivityResult drive sign-in resolution through three flags.
 */
package com.alnerel.knowledge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.alnerel.knowledge.gson.Category;
import com.alnerel.knowledge.helpers.MyPrefs_;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_main)
public class MainActivity extends AppCompatActivity implements MainMenuFragment.Listener,
        GameplayFragment.Listener, WinFragment.Listener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        BackHandledFragment.BackHandlerInterface {

    /**
     * request codes we use when invoking an external activity
     */
    private static final int RC_RESOLVE = 5000;
    private static final int RC_UNUSED = 5001;
    /**
     * Request code handed to resolveConnectionFailure; onActivityResult recognises sign-in results
     * by it.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Set when onConnectionFailed starts a resolution and cleared when its result arrives in
     * onActivityResult. While it is set, further failures return early, so only one resolution
     * runs at a time, even across recreation.
     */
    @InstanceState
    boolean mResolvingConnectionFailure = false;

    /**
     * Read from the launching intent, kept across recreation, and passed to the main menu
     * fragment.
     */
    @Extra
    @InstanceState
    ArrayList<Category> categories;

    /**
     * Marks an explicit sign-in request, which lets the next connection failure start a
     * resolution.
     */
    @InstanceState
    boolean mSignInClicked = false;

    /**
     * Lets the first connection failure after launch start a resolution without a click.
     * onConnectionFailed clears it on that first attempt.
     */
    @InstanceState
    boolean mAutoStartSignInFlow = true;

    /**
     * Fragment that gets the first chance to handle back presses, registered through
     * setSelectedFragment.
     */
    private BackHandledFragment selectedFragment;

    GoogleApiClient mGoogleApiClient;

    final String TAG = "knowledge";

    MainMenuFragment mMainMenuFragment;
    GameplayFragment mGameplayFragment;
    WinFragment mWinFragment;

    /**
     * Achievements and leaderboard scores not yet sent to Play Games.
     */
    AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

    @Pref
    MyPrefs_ myPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per activity instance. The connection itself is opened in onStart and closed
        // in onStop.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        // The three fragments are created on every onCreate, including recreation. Their listeners
        // are set before the first transaction shows the menu.
        mMainMenuFragment = MainMenuFragment.newInstance(categories);
        mGameplayFragment = GameplayFragment.newInstance();
        mWinFragment = WinFragment.newInstance();

        // listen to fragment events
        mMainMenuFragment.setListener(this);
        mGameplayFragment.setListener(this);
        mWinFragment.setListener(this);

        // add initial fragment (main menu)
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mMainMenuFragment).commit();

        // Restores accomplishments left pending from earlier sessions; onConnected pushes them if
        // the outbox is not empty.
        mOutbox.loadLocal(this);
    }

    /**
     * With inverse true the animations are mirrored. Callers pass true when returning to the main
     * menu and false when moving forward.
     */
    void switchToFragmentSlideLeft(Fragment newFrag, boolean inverse) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(
                !inverse ? R.anim.slide_left_enter : R.anim.slide_right_enter,
                !inverse ? R.anim.slide_right_exit : R.anim.slide_left_exit
        ).replace(R.id.fragment_container, newFrag).commit();
    }

    /**
     * inverse changes only the enter animation; the exit always slides down.
     */
    void switchToFragmentSlideIn(Fragment newFrag, boolean inverse) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(
                !inverse ? R.anim.slide_in_up : R.anim.slide_out_down,
                R.anim.slide_out_down
        ).replace(R.id.fragment_container, newFrag).commit();
    }

    private boolean isSignedIn() {
        // A client that is still connecting counts as signed out, so callers save locally or
        // prompt instead of calling the Games API.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart(): connecting");
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop(): disconnecting");
        // Disconnects only an open connection; a client that never connected is left as is.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onStartGameRequested(String category, String leaderboardId) {
        // The leaderboard id becomes startGame's categoryId, and that same id later names the
        // leaderboard in submitScore.
        startGame(category, leaderboardId);
    }

    @Override
    public void onShowAchievementsRequested() {
        // When signed out, the connect dialog opens and the flag is cleared right after show
        // returns, before any tap. Choosing connect sets it again through
        // onWinScreenSignInClicked.
        if (isSignedIn()) {
            try {
                startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
            }  catch (SecurityException e) {
                e.printStackTrace();
                mGoogleApiClient.disconnect();
                mSignInClicked = false;
                mWinFragment.setShowSignInButton(false);
            }
        }
        else {
            openConnectDialog();
            mSignInClicked = false;
            mWinFragment.setShowSignInButton(false);
        }
    }

    @Override
    public void onShowLeaderboardsRequested(String leaderboard) {
        // Same flow as onShowAchievementsRequested, but opens the given leaderboard.
        if (isSignedIn()) {
            try {
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboard), RC_UNUSED);
            } catch (SecurityException e) {
                e.printStackTrace();
                mGoogleApiClient.disconnect();
                mSignInClicked = false;
                mWinFragment.setShowSignInButton(false);
            }
        }
        else {
            openConnectDialog();
            mSignInClicked = false;
            mWinFragment.setShowSignInButton(false);
        }
    }

    void startGame(String category, String categoryId) {
        // Load the player's current score on the leaderboard named by categoryId
        if (isSignedIn()){
            try{
                // The load runs asynchronously, and the screen switch below does not wait for its
                // callback.
                Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient, categoryId,
                        2, 0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                            @Override
                            public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                        loadPlayerScoreResult.getScore();
                    }
                });
            } catch (SecurityException e) {
                e.printStackTrace();
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.disconnect();
                }
                mSignInClicked = false;
                mWinFragment.setShowSignInButton(false);
            }
        }
        // Runs whether or not the player is signed in, so the game starts either way.
        mGameplayFragment.setCategory(category, categoryId);
        MainActivity.this.switchToFragmentSlideLeft(mGameplayFragment, false);
    }

    @Override
    public void onEnteredScore(String categoryId, int requestedScore, int rightQuestions) {
        mWinFragment.setFinalScore(requestedScore, rightQuestions);
        // The stored points grow by every finished game's score; getQuestions sends them.
        myPrefs.edit().points().put(myPrefs.points().get() + requestedScore).apply();
        // add the score to the accomplishments outbox
        boolean updated = false;
        // Every entry with the same id is overwritten with the latest score, not the highest. For
        // example, an outbox holding ("a", 50) becomes ("a", 70) after a 70 in "a", and no second
        // entry is added.
        for (AccomplishmentsOutbox.Category entry : mOutbox.categories) {
            if (entry.mCategoryId.equals(categoryId)) {
                entry.mScore = requestedScore;
                updated = true;
            }
        }
        if (!updated) {
            mOutbox.categories.add(new AccomplishmentsOutbox.Category(
                    categoryId, requestedScore));
        }
        // push those accomplishments to the cloud, if signed in
        checkForAchievements(categoryId, requestedScore);
        // Achievements are flagged first, so this same push sends them along with the score.
        pushAccomplishments();

        // switch to the win screen
        switchToFragmentSlideIn(mWinFragment, false);
    }

    @Override
    public void onWinScreenSignInClicked(){
        try {
            if (mGoogleApiClient != null) {
                // user wants to sign in
                mSignInClicked = true;
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check and update achievements given the new score in the given category. This updates
     * the UnlockAchievement fields in mOutbox, but does no cloud interaction.
     */
    void checkForAchievements(String categoryId, long requestedScore) {
        // The thresholds add up: a score of 85 sets flags 1 to 3. Flags are only set here and are
        // cleared after unlocking in pushAccomplishments, so a lower score never clears a pending
        // flag.
        if (requestedScore >= 60) {
            mOutbox.mAchievement1 = true;
        }
        if (requestedScore >= 70) {
            mOutbox.mAchievement2 = true;
        }
        if (requestedScore >= 80) {
            mOutbox.mAchievement3 = true;
        }
        if (requestedScore >= 90) {
            mOutbox.mAchievement4 = true;
        }
        if (requestedScore >= 100) {
            mOutbox.mAchievement5 = true;
        }
    }

    void achievementToast(String achievement) {
        // Only show toast if not signed in. If signed in, the standard Google Play
        // toasts will appear, so we don't need to show our own.
        if (!isSignedIn()) {
            // Builds the text from the localized achievement label followed by the given name.
            openToast(getString(R.string.achievement) + ": " + achievement);
        }
    }

    void pushAccomplishments() {

        // When signed out, pending flags and scores stay in memory and in preferences, and
        // onConnected pushes them later.
        if (!isSignedIn()) {
            // keep them locally until signed in
            mOutbox.saveLocal(MainActivity.this);
        } else {
            try {
                // Push the accomplishments saved.
                if (mOutbox.mAchievement1) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement1));
                    mOutbox.mAchievement1 = false;
                }
                if (mOutbox.mAchievement2) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement2));
                    mOutbox.mAchievement2 = false;
                }
                if (mOutbox.mAchievement3) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement3));
                    mOutbox.mAchievement3 = false;
                }
                if (mOutbox.mAchievement4) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement4));
                    mOutbox.mAchievement4 = false;
                }
                if (mOutbox.mAchievement5) {
                    Games.Achievements.unlock(mGoogleApiClient, getString(R.string.achievement5));
                    mOutbox.mAchievement5 = false;
                }
                // One submission per stored category. The list is then emptied and that empty
                // state saved, so preferences match memory.
                for (AccomplishmentsOutbox.Category c : mOutbox.categories) {
                    Games.Leaderboards.submitScore(mGoogleApiClient, c.mCategoryId,
                            c.mScore);
                }
                mOutbox.categories.clear();
                mOutbox.saveLocal(MainActivity.this);
            } catch (SecurityException e) {
                e.printStackTrace();
                // Disconnects; the outbox keeps whatever it holds in memory at the point of
                // failure.
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onWinScreenDismissed() {
        switchToFragmentSlideLeft(mMainMenuFragment, true);
    }

    /**
     * Called when we get an activity result, usually from user interacting with sign in dialog
     * @param requestCode the request code originally supplied to startActivityForResult
     * @param responseCode the response code from the interaction
     * @param intent any additional data from the response
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        Log.i("ICOFRADE", "ResultCode: " + responseCode + ", RequestCode: " + requestCode);

        // Checked before the request code, so a reconnect-required result from any launched Games
        // screen drops the default account and resets both sign-in flags.
        if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
        }

        // Both flags are reset whatever the outcome. Only RESULT_OK reconnects; any other result
        // shows an error and leaves the client disconnected.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (responseCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in
                // failed.
                BaseGameUtils.showActivityResultError(this,
                        requestCode, responseCode, R.string.signin_other_error);
            }
        }

    }

    /** Called when we successfully obtain a connection to Google Play services. */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        // Gets the signed-in player, which is passed to the win and gameplay screens when it is
        // not null.
        Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);

        // Update the sign-in button on the win screen
        mWinFragment.setShowSignInButton(true);

        mSignInClicked = true;
        if (p == null) {
            Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
        } else {
            //Use the login of user
            mWinFragment.setPlayer(p);
            mGameplayFragment.setPlayer(p);
        }

        // if we have accomplishments to push, push them
        if (!mOutbox.isEmpty()) {
            pushAccomplishments();
        }
    }

    /**
     * Called when the client is temporarily in a disconnected state; tries to connect again.
     * @param i the reason for disconnection
     */
    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away; the result arrives later in onConnected or onConnectionFailed.
        Log.d(TAG, "onConnectionSuspended(): attempting to connect");
        mGoogleApiClient.connect();
    }

    /** Called when we are unable to connect to Google Play services. */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");
        // A resolution is already pending, so this failure is ignored until onActivityResult
        // clears the flag.
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): already resolving");
            return;
        }

        // A resolution is attempted only after an explicit sign-in or on the first automatic
        // attempt. Both flags are cleared first, so later failures without a click stop here.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, getString(R.string.signin_other_error))) {
                // No resolution was started, so another failure may try again. Only a sign-in that
                // was asked for connects once more; with the flags cleared, a further failure stops.
                mResolvingConnectionFailure = false;
                mGoogleApiClient.connect();
            }
        }

        // Sign-in failed, so update the sign-in button on the win screen
        mWinFragment.setShowSignInButton(false);
    }

    /**
     * Connect prompt shown when achievements or leaderboards are requested while signed out.
     * Cancel only closes it; connect closes it and starts sign-in.
     */
    public void openConnectDialog() {
        LayoutInflater factory = LayoutInflater.from(this);

        final View textEntryView = factory.inflate(R.layout.dialog_connect,
                (ViewGroup) findViewById(R.id.dialog_layout_root));

        final Dialog dialogoDetalles = new Dialog(this, R.style.Theme_Dialog);
        dialogoDetalles.setContentView(textEntryView);
        // Applies the custom window animation to this dialog only.
        dialogoDetalles.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

        final ImageView btnCancel = (ImageView) dialogoDetalles.getWindow().findViewById(R.id.ivCancel);
        final TextView btnConnect = (TextView) dialogoDetalles.getWindow().findViewById(R.id.tvConnectButton);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoDetalles.dismiss();
            }
        });

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoDetalles.dismiss();
                onWinScreenSignInClicked();
            }
        });

        dialogoDetalles.show();
    }

    /**
     * Confirmation dialog whose accept action depends on fragmentId. fragmentId must not be null,
     * because the string switch below dereferences it.
     */
    public void openExitDialog(String title, String message,  final String fragmentId) {
        // Nothing is shown while the gameplay fragment's youFail is true.
        if (!mGameplayFragment.youFail) {
            LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.dialog_exit,
                    (ViewGroup) findViewById(R.id.dialog_layout_root));

            final Dialog dialogoDetalles = new Dialog(this, R.style.Theme_Dialog);
            dialogoDetalles.setContentView(textEntryView);
            dialogoDetalles.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

            final TextView btnAccept = (TextView) dialogoDetalles.getWindow().findViewById(R.id.tvAcceptButton);
            final TextView btnCancel = (TextView) dialogoDetalles.getWindow().findViewById(R.id.tvCancelButton);
            final TextView tvTitle = (TextView) dialogoDetalles.getWindow().findViewById(R.id.tvTitleExit);
            final TextView tvMessage = (TextView) dialogoDetalles.getWindow().findViewById(R.id.tvMessageExit);

            tvTitle.setText(title);
            tvMessage.setText(message);

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "MainMenuFragment" closes the activity and "GamePlayFragment" leaves the
                    // game for the menu. Any other id leaves the dialog open on accept.
                    switch (fragmentId) {
                        case "MainMenuFragment":
                            dialogoDetalles.dismiss();
                            finish();
                            break;

                        case "GamePlayFragment":
                            dialogoDetalles.dismiss();
                            // Cancels the gameplay fragment's counter before switching screens.
                            mGameplayFragment.counter.cancel();
                            switchToFragmentSlideLeft(mMainMenuFragment, true);
                            break;
                        default:
                            break;
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogoDetalles.dismiss();
                }
            });

            dialogoDetalles.show();
        }
    }

    /**
     * Shows a short toast built from the custom toast layout, placed at the bottom with a 50-pixel
     * offset.
     */
    private void openToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_message,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.toastText);
        text.setText(message);

        // Uses the application context so the toast is not tied to this activity's window.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {
        this.selectedFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment that handles back may consume the press. Otherwise the menu slides back in,
        // and the default back handling is never called here.
        if(selectedFragment == null || !selectedFragment.onBackPressed()) {
            switchToFragmentSlideLeft(mMainMenuFragment, true);
        }
    }

    // Holds accomplishments (achievements, scores) that have not been pushed to the cloud yet.
    static class AccomplishmentsOutbox {
        boolean mAchievement1 =false;
        boolean mAchievement2 = false;
        boolean mAchievement3 = false;
        boolean mAchievement4 = false;
        boolean mAchievement5 = false;
        ArrayList<Category> categories = new ArrayList<Category>();

        /**
         * True only when all five flags are false and no scores are waiting.
         */
        boolean isEmpty() {
            return !mAchievement1 && !mAchievement2 && !mAchievement3 && !mAchievement4 &&
                    !mAchievement5 && categories.size() == 0;
        }

        /**
         * apply writes asynchronously. Scores are stored as one JSON array under the "categories"
         * key.
         */
        public void saveLocal(Context ctx) {
            ctx.getSharedPreferences("AccomplishmentsOutbox", Context.MODE_PRIVATE).edit()
                    .putBoolean("achievement1", mAchievement1)
                    .putBoolean("achievement2", mAchievement2)
                    .putBoolean("achievement3", mAchievement3)
                    .putBoolean("achievement4", mAchievement4)
                    .putBoolean("achievement5", mAchievement5)
                    .putString("categories", new Gson().toJson(categories))
                    .apply();
        }

        /**
         * Missing keys fall back to false flags and an empty array, so a first run starts with an
         * empty outbox.
         */
        public void loadLocal(Context ctx) {
            SharedPreferences prefs = ctx.getSharedPreferences("AccomplishmentsOutbox", Context.MODE_PRIVATE);
            mAchievement1 = prefs.getBoolean("achievement1", false);
            mAchievement2 = prefs.getBoolean("achievement2", false);
            mAchievement3 = prefs.getBoolean("achievement3", false);
            mAchievement4 = prefs.getBoolean("achievement4", false);
            mAchievement5 = prefs.getBoolean("achievement5", false);
            // Category here resolves to the nested outbox class, not the imported gson Category,
            // matching what saveLocal wrote.
            categories = new Gson().fromJson(prefs.getString("categories", "[]"),
                    new TypeToken<ArrayList<Category>>(){}.getType());
        }

        /**
         * One pending leaderboard score, where the id names the leaderboard passed to submitScore.
         */
        public static class Category {
            String mCategoryId = "";
            long mScore = 0;

            public Category(String categoryId, long score) {
                mCategoryId = categoryId;
                mScore = score;
            }
        }
    }
}
