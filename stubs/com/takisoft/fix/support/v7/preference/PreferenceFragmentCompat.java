// Stand-in for com.takisoft.fix:preference-v7, which no registry serves: a plain subclass of the
// support PreferenceFragmentCompat that hands onCreatePreferences on to onCreatePreferencesFix.
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

public abstract class PreferenceFragmentCompat extends android.support.v7.preference.PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferencesFix(savedInstanceState, rootKey);
    }

    public abstract void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey);
}
