/*
 * Every setter stores its value and calls updateUi. updateUi draws only once the fragment has both
 * an activity and a view. onCreateView binds the views and calls updateUi itself, so values set
 * earlier appear at that point. Taps go to Listener: the sign-in button calls
 * onWinScreenSignInClicked, and the back text calls onWinScreenDismissed.
 */
package com.alnerel.knowledge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Player;

/**
 * The win screen: the final score, the right answers and the category of the game just played.
 * MainActivity sets these while the fragment may have no view, so they are kept and shown once
 * the view exists.
 */
public class WinFragment extends BackHandledFragment implements View.OnClickListener {

    int mScore;
    int mRightQuestions;
    String mCategory;
    String mCategoryId;
    Player mPlayer;
    /**
     * false makes updateUi set the button to GONE, so it takes no space in the layout.
     */
    boolean mShowSignInButton = false;
    Listener mListener = null;

    TextView tvScore;
    TextView tvRightQuestions;
    TextView tvCategory;
    View btnSignIn;

    public static WinFragment newInstance() {
        WinFragment winFragment = new WinFragment();
        // The arguments start empty; all shown data arrives through the setters.
        winFragment.setArguments(new Bundle());
        return winFragment;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setFinalScore(int score, int rightQuestions) {
        this.mScore = score;
        this.mRightQuestions = rightQuestions;
        updateUi();
    }

    public void setCategory(String name, String categoryId) {
        this.mCategory = name;
        this.mCategoryId = categoryId;
        updateUi();
    }

    public void setPlayer(Player player) {
        this.mPlayer = player;
    }

    public void setShowSignInButton(boolean show) {
        this.mShowSignInButton = show;
        updateUi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_win, container, false);

        tvScore = (TextView) v.findViewById(R.id.tvScore);
        tvRightQuestions = (TextView) v.findViewById(R.id.tvRightQuestions);
        tvCategory = (TextView) v.findViewById(R.id.tvCategory);
        btnSignIn = v.findViewById(R.id.sign_in_button);
        // Both clicks go to onClick, which tells them apart by view id.
        btnSignIn.setOnClickListener(this);
        v.findViewById(R.id.tvBackButton).setOnClickListener(this);

        updateUi();
        return v;
    }

    @Override
    public void onClick(View v) {
        // Any other id counts as dismissal; tvBackButton is the only other view registered.
        if (v.getId() == R.id.sign_in_button) {
            mListener.onWinScreenSignInClicked();
        } else {
            mListener.onWinScreenDismissed();
        }
    }

    /**
     * getActivity() is checked as well because getString needs an attached fragment.
     */
    void updateUi() {
        // Values set before the view exists are shown by onCreateView.
        if (getActivity() == null || tvScore == null)
            return;
        tvScore.setText(String.valueOf(mScore));
        // Formats the count into the right_questions string, e.g. 10 after a game with ten right
        // answers.
        tvRightQuestions.setText(getString(R.string.right_questions, mRightQuestions));
        tvCategory.setText(mCategory);
        btnSignIn.setVisibility(mShowSignInButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTagText() {
        return "WinFragment";
    }

    @Override
    public boolean onBackPressed() {
        // Not consumed: MainActivity then goes back to the main menu.
        return false;
    }

    public interface Listener {
        public void onWinScreenSignInClicked();
        public void onWinScreenDismissed();
    }
}
