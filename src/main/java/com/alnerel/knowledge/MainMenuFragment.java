/*
 * Builds the menu screen from a category list carried in the fragment's arguments. newInstance
 * stores the list, and onCreateView passes it, together with this fragment, to CategoryAdapter, so
 * the rows can reach mListener. Back never leaves directly: it asks MainActivity for the exit
 * dialog and reports the press as consumed.
 */
package com.alnerel.knowledge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnerel.knowledge.gson.Category;
import com.alnerel.knowledge.helpers.AnimatedExpandableListView;
import com.alnerel.knowledge.helpers.CategoryAdapter;

import java.util.ArrayList;

/**
 * The main menu: one expandable row per category, whose child row plays, shows achievements or
 * shows the category's leaderboard through Listener.
 */
public class MainMenuFragment extends BackHandledFragment {

    /**
     * The arguments key written by newInstance and read back in onCreateView.
     */
    private static final String ARG_CATEGORIES = "categories";

    /**
     * Set by the host through setListener; it stays null until then.
     */
    public Listener mListener = null;

    public static MainMenuFragment newInstance(ArrayList<Category> categories) {
        MainMenuFragment mainMenuFragment = new MainMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORIES, categories);
        mainMenuFragment.setArguments(args);
        return mainMenuFragment;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_menu, container, false);

        AnimatedExpandableListView lvCategories = (AnimatedExpandableListView) v.findViewById(R.id.lvCategories);
        // The list is read from the arguments on every view creation, so a recreated fragment
        // rebuilds the same rows.
        lvCategories.setAdapter(new CategoryAdapter(getActivity(), this,
                (ArrayList<Category>) getArguments().getSerializable(ARG_CATEGORIES)));

        return v;
    }

    @Override
    public String getTagText() {
        return "MainMenuFragment";
    }

    @Override
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).openExitDialog(getString(R.string.exit), getString(R.string.exit_sure), "MainMenuFragment");
        // Returning true stops further handling of Back; the dialog alone decides whether the app
        // exits.
        return true;
    }

    public interface Listener {
        public void onStartGameRequested(String category, String leaderboardId);
        public void onShowAchievementsRequested();
        public void onShowLeaderboardsRequested(String leaderboard);
    }
}
