/*
 * Stand-in for androidx.fragment.app.ListFragment (androidx.fragment is served only as an Android
 * archive): a fragment whose view is a ListView (id android.R.id.list) showing its adapter; a tap
 * on a row calls onListItemClick.
 */
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {
    private ListAdapter mAdapter;

    /** Called before the view is created, which then shows the adapter. */
    public void setListAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick((ListView) parent, view, position, id);
            }
        });
        return list;
    }
}
