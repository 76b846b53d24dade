/*
 * Declares one integer preference, points, scoped to the app with a default of 0.
 */
package com.alnerel.knowledge.helpers;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface MyPrefs {

    @DefaultInt(0)
    int points();

}
