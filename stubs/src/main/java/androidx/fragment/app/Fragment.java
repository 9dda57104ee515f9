/*
 * Stand-in for androidx.fragment.app.Fragment (androidx.fragment is served only as an Android
 * archive). A part of its activity's screen: FragmentActivity builds it from a <fragment> tag of a
 * layout, attaches it and takes its view from onCreateView.
 */
package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;
    View mView;

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }
}
