/*
 * Extends GameplayFragment so that its game state outlives fragment recreation and its views can
 * be looked up. onCreate restores the saved fields before super.onCreate runs, so the parent's
 * setup already sees the restored round, timer and question state. onSaveInstanceState writes
 * those same fields under matching keys. Lookups by id go through the root view kept between
 * onCreateView and onDestroyView, and view-change listeners collected during onCreate are notified
 * once the view exists.
 */
package com.alnerel.knowledge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.games.Player;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameplayFragment_
    extends GameplayFragment
    implements HasViews
{

    /**
     * Collects the view-change listeners registered while onCreate runs, because it is installed
     * as the current notifier there, and fires them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by the parent's onCreateView. It is null before the view is created and
     * after onDestroyView, and internalFindViewById relies on that.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during init_ and super.onCreate land in this fragment's notifier. The
        // previous notifier is put back afterwards, so later registrations elsewhere do not reach
        // this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made outside the view's lifetime return null instead of throwing on a missing
        // root.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so listeners see contentView_ already set and can
        // resolve their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GameplayFragment_.FragmentBuilder_ builder() {
        return new GameplayFragment_.FragmentBuilder_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Each key here must match the one read in restoreSavedInstanceState_. A field added to
        // one method but not the other is silently lost on recreation.
        bundle.putInt("secondsChanged", secondsChanged);
        bundle.putInt("mQuestionCounter", mQuestionCounter);
        bundle.putBoolean("youFail", youFail);
        bundle.putBoolean("startGame", startGame);
        bundle.putString("mCategoryId", mCategoryId);
        bundle.putInt("mRequestedScore", mRequestedScore);
        bundle.putString("gameId", gameId);
        bundle.putParcelable("player", player);
        bundle.putString("mCategory", mCategory);
        bundle.putInt("mGameRound", mGameRound);
        bundle.putSerializable("currentAnswers", currentAnswers);
        bundle.putInt("mDisplaySeconds", mDisplaySeconds);
        bundle.putSerializable("questions", questions);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A null bundle means a first creation, so every field keeps the value the parent gives
        // it.
        if (savedInstanceState!= null) {
            secondsChanged = savedInstanceState.getInt("secondsChanged");
            mQuestionCounter = savedInstanceState.getInt("mQuestionCounter");
            youFail = savedInstanceState.getBoolean("youFail");
            startGame = savedInstanceState.getBoolean("startGame");
            mCategoryId = savedInstanceState.getString("mCategoryId");
            mRequestedScore = savedInstanceState.getInt("mRequestedScore");
            gameId = savedInstanceState.getString("gameId");
            player = (Player) savedInstanceState.getParcelable("player");
            mCategory = savedInstanceState.getString("mCategory");
            mGameRound = savedInstanceState.getInt("mGameRound");
            // The cast is unchecked. A missing key yields a null list rather than an empty one.
            currentAnswers = ((ArrayList) savedInstanceState.getSerializable("currentAnswers"));
            mDisplaySeconds = savedInstanceState.getInt("mDisplaySeconds");
            questions = ((ArrayList) savedInstanceState.getSerializable("questions"));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GameplayFragment_.FragmentBuilder_, GameplayFragment>
    {


        /**
         * Builds this subclass rather than the parent, so fragments made through builder() get the
         * state saving and view lookup above, along with the builder's argument bundle.
         */
        @Override
        public GameplayFragment build() {
            GameplayFragment_ fragment_ = new GameplayFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
