/*
 * Mirrors the MyPrefs declaration over the "MyPrefs" SharedPreferences file opened in private
 * mode. The points() accessor reads the stored integer, falling back to 0 when it is unset. Writes
 * go through edit(), whose editor exposes a matching points() field on the same preferences.
 */
package com.alnerel.knowledge.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class MyPrefs_
    extends SharedPreferencesHelper
{

    public MyPrefs_(Context context) {
        super(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call builds a fresh editor around the same SharedPreferences instance, so separate
     * edits share no pending state.
     */
    public MyPrefs_.MyPrefsEditor_ edit() {
        return new MyPrefs_.MyPrefsEditor_(getSharedPreferences());
    }

    public IntPrefField points() {
        // The key and default here must stay in line with the interface's points() and its
        // DefaultInt value.
        return intField("points", 0);
    }

    public final static class MyPrefsEditor_
        extends EditorHelper<MyPrefs_.MyPrefsEditor_>
    {

        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<MyPrefs_.MyPrefsEditor_> points() {
            // Uses the same "points" key as the reader above, so written values are what points()
            // later returns.
            return intField("points");
        }

    }

}
