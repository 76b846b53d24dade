/*
 * Base for screens that decide for themselves what Back does. onStart casts the host activity to
 * BackHandlerInterface, so any activity hosting a subclass must implement it.
 */
package com.alnerel.knowledge;

import android.support.v4.app.Fragment;

/**
 * A fragment that handles Back itself. Once started it hands itself to its activity, so Back
 * reaches the fragment on screen.
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * Each subclass returns a fixed label, such as "MainMenuFragment" or "WinFragment".
     */
    public abstract String getTagText();

    /**
     * Returns true when the press was consumed.
     */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        ((BackHandlerInterface) getActivity()).setSelectedFragment(this);
    }

    public interface BackHandlerInterface {
        public void setSelectedFragment(BackHandledFragment backHandledFragment);
    }
}
