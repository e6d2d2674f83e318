/*
 * Lists help topics built from two parallel string arrays and opens ReadHelpActivity for the
 * tapped one. onCreate builds the Help list, onCreateView binds it to the ListView through
 * HelpListAdapter, and a click passes the chosen item's bundle to the activity as extras.
 */
package com.selneto.yaoleme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selneto.yaoleme.R;
import com.selneto.yaoleme.ReadHelpActivity;
import com.selneto.yaoleme.adapter.HelpListAdapter;
import com.selneto.yaoleme.beans.Help;
import com.selneto.yaoleme.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * HelpFragment is the help-list component.<br>
 * HelpFragment shows list of common helps.
 */
public class HelpFragment extends Fragment {
    private ListView mListView;
    private HelpListAdapter mAdapter;
    private List<Help> mData;
    /**
     * Application context taken at construction; it serves both for the resource lookups and as
     * the Intent's context.
     */
    private Context mContext = MyApplication.getContext();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onCreateView, which hands this list to the adapter and indexes into it on
        // clicks.
        mData = getHelpData();
    }

    private List<Help> getHelpData() {
        List<Help> list = new ArrayList<>();
        String[] titles = mContext.getResources().getStringArray(R.array.help_title_array);
        String[] summarys = mContext.getResources().getStringArray(R.array.help_summary_array);
        // Titles and summaries pair by index. The summary array needs at least as many entries as
        // the title array or the loop throws, and any extra summaries are ignored.
        for (int i = 0; i < titles.length; ++i) {
            Help help = new Help(titles[i], summarys[i]);
            list.add(help);
        }
        return list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        mListView = (ListView) view.findViewById(R.id.list_help);
        mAdapter = new HelpListAdapter(mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mData directly, since the adapter was built over this same list
                // in the same order.
                Bundle b = mData.get(position).getBundle();
                Intent i = new Intent(mContext, ReadHelpActivity.class);
                i.putExtras(b);
                startActivity(i);
            }
        });

        return view;
    }

}
