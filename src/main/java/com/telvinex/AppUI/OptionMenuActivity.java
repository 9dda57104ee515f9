/*
 * Shows a list of option section titles taken from the UI player's behavior manager, and opens
 * OptionMenu with the index of the tapped section. onCreate fills mHeaders and mOptionFragments
 * through initHeaders before setting the layout, so a HeaderFragment hosted here can read both
 * from its parent activity in onCreateView. The activity closes itself on the exit broadcast, and
 * it reports its creation, its destruction and successful activity results to the behavior
 * manager.
 */
package com.telvinex.AppUI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.telvinex.AppBehavior.AppBehaviorManager;
import com.telvinex.AppBehavior.OptionXMLAnalysis;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.AppPlayerCommonFeatures.voLog;

import java.util.ArrayList;

/**
 * Top-level OptionMenuActivity screen that shows the fragment subheaders. If these are
 * tapped it will start OptionMenu for the chosen fragment.
 */
public class OptionMenuActivity extends FragmentActivity {
    private static final String TAG = "OptionMenuActivity";

    /**
     * Stays null when the UI player has no behavior manager; every later use of it is guarded by a
     * null check.
     */
    AppBehaviorManager mAppBehaviorManager = null;
    /**
     * Holds titles in the same order as mOptionFragments, so list row i stands for fragment i. It
     * stays empty when no fragments are available.
     */
    ArrayList<String> mHeaders = new ArrayList<>();
    /**
     * Null when the manager is missing or returns no fragments.
     */
    ArrayList<OptionXMLAnalysis.OptionFragment> mOptionFragments = null;
    private BroadcastReceiver mReceiver = null;

    private String getTitleString() {
        return getResources().getString(R.string.option_title);
    }

    private ArrayList<OptionXMLAnalysis.OptionFragment> getOptionFragments() {
        return mOptionFragments;
    }

    /**
     * Looks up the manager, then its fragments, and copies each fragment title into mHeaders. If
     * either lookup fails, it logs an error and leaves mHeaders empty, so the list shows no rows.
     * It appends rather than replaces, so it relies on the single call from onCreate.
     */
    void initHeaders() {
        mAppBehaviorManager = CommonFunc.getUIPlayer().getBehavior();

        if (mAppBehaviorManager != null)
            mOptionFragments = mAppBehaviorManager.getOptionFragments();
        else
            voLog.e(TAG, "Fail to get app behavior manager");

        if (mOptionFragments != null) {
            for (OptionXMLAnalysis.OptionFragment value : mOptionFragments) {
                mHeaders.add(value.getFragmentTitle());
            }
        } else {
            voLog.e(TAG, "mFragment is null");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voLog.d(TAG, "Call onCreate()");
        setTitle(getTitleString());
        // Runs before setContentView so the headers and fragments are ready when the layout's
        // views are created.
        initHeaders();
        setContentView(R.layout.option_menu);
        if (mAppBehaviorManager != null)
            mAppBehaviorManager.onPreferenceActivityCreate();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver();
    }

    private void registerReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (CommonFunc.ACTION_EXIT.equals(action)) {
                    finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonFunc.ACTION_EXIT);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        voLog.d(TAG, "Call onDestroy()");
        // Null only if onCreate never reached registerReceiver.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (mAppBehaviorManager != null)
            mAppBehaviorManager.onPreferenceActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        voLog.i(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, and results that arrive with no manager, are logged but not
        // forwarded.
        if (resultCode != Activity.RESULT_OK || mAppBehaviorManager == null) {
            return;
        }
        mAppBehaviorManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the live list rather than a copy, and the header adapter shows it directly.
     */
    ArrayList<String> getHeaders() {
        return mHeaders;
    }

    /**
     * Lists the parent's header titles. onCreateView casts getActivity(), so this fragment must be
     * hosted by OptionMenuActivity.
     */
    public static class HeaderFragment extends ListFragment {
        ArrayList<OptionXMLAnalysis.OptionFragment> mOptionFragments = null;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // The row position indexes mOptionFragments because both lists were built in the same
            // order. A null entry is logged instead of opened.
            if (mOptionFragments.get(position) != null) {
                Intent intent = new Intent(getActivity(), OptionMenu.class);
                // OptionMenu receives the section as its index under the "id" extra. For example,
                // tapping the third row passes 2.
                intent.putExtra("id", position);
                startActivity(intent);
            } else {
                voLog.e(TAG, "Fail to retrieve option fragment");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            OptionMenuActivity parentActivity = ((OptionMenuActivity)getActivity());
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity,
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1, parentActivity.getHeaders());
            setListAdapter(adapter);
            // Cached so that onListItemClick can check the entry at the tapped position.
            mOptionFragments = parentActivity.getOptionFragments();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }
}
