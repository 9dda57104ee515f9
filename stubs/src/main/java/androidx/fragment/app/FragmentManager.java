/*
 * Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment is served only as an
 * Android archive): it holds the fragments of one activity and finds them by the id of their view.
 */
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentManager {
    final ArrayList<Fragment> mFragments = new ArrayList<>();

    public Fragment findFragmentById(int id) {
        for (Fragment fragment : mFragments) {
            if (fragment.mView != null && fragment.mView.getId() == id) {
                return fragment;
            }
        }
        return null;
    }
}
