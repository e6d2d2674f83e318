/*
 * Lists the applicants from MyDatabase in mData, a list shared with ContactCardAdapter and
 * refilled in place by refresh. A tap sends the card's fields as extras to AddContactActivity. A
 * long press asks for confirmation, then deletes the card and refreshes. Because onResume also
 * refreshes, changes made on the other screen show when this page returns.
 */
package com.selneto.yaoleme.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selneto.yaoleme.AddContactActivity;
import com.selneto.yaoleme.R;
import com.selneto.yaoleme.adapter.ContactCardAdapter;
import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.database.MyDatabase;
import com.selneto.yaoleme.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored applicants. A tap edits one, a long press offers to delete it. The list is read
 * again whenever the page resumes.
 */
public class ContactsFragment extends Fragment {
    /**
     * The adapter holds this same list, so refresh clears and refills it instead of replacing it.
     */
    private List<ContactCard> mData = new ArrayList<>();
    private ContactCardAdapter mAdapter;
    private MyDatabase mDatabase;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        mDatabase = new MyDatabase(MyApplication.getContext());
        ListView listView = (ListView) view.findViewById(R.id.list_contacts);
        mAdapter = new ContactCardAdapter(mData, getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactCard card = mData.get(position);
                Intent i = new Intent(getActivity(), AddContactActivity.class);
                // The card's row id is sent along with its six fields, so the receiving screen
                // gets the row the card came from.
                i.putExtra("id", card.getId());
                i.putExtra("name", card.getName());
                i.putExtra("applyId", card.getApplyId());
                i.putExtra("type", card.getType());
                i.putExtra("metric", card.getMetric());
                i.putExtra("beginDate", card.getBeginDate());
                i.putExtra("licence", card.getLicence());
                startActivity(i);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Declared final so that the dialog's listener can still reach the card after this
                // method returns.
                final ContactCard card = mData.get(position);
                new AlertDialog.Builder(getActivity()).setTitle("删除申请人")
                        .setMessage("确定删除" + card.getName() + "？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes first and refreshes second, so the list is read again
                                // without the removed row.
                                mDatabase.deleteContact(card);
                                refresh();
                            }
                        })
                        .setNegativeButton("取消", null).show();
                // Returning true consumes the long press, so the tap listener does not fire as
                // well.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so mAdapter and mDatabase are already set; this also picks up
        // edits made in AddContactActivity.
        refresh();
    }

    private void refresh() {
        mData.clear();
        // The list is rebuilt from the database on every call rather than patched.
        mData.addAll(mDatabase.getContact());
        mAdapter.notifyDataSetChanged();
    }
}
