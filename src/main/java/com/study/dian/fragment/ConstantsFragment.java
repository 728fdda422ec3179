/*
 * Shows the current user's friends. onCreateView registers a receiver for "refreshFriend" and
 * requests the friend list with the user's token, and every broadcast repeats that request. Each
 * reply is moved to the UI thread, where a new ContactAdapter over dealUsers' result replaces the
 * list's adapter. Failures are ignored, so the list keeps what it showed before. Tapping a row
 * passes that friend's name, id and avatar to MyDialog.
 */
package com.study.dian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.study.dian.R;
import com.study.dian.activity.AddFriendActivity;
import com.study.dian.activity.DianDianContext;
import com.study.dian.adapter.ContactAdapter;
import com.study.dian.model.FriendObj;
import com.study.dian.net.exception.BaseException;
import com.study.dian.net.network.AbstractHttpRequestProcess;
import com.study.dian.net.network.ApiCallback;
import com.study.dian.view.MyDialog;

import java.util.ArrayList;

/**
 * 通讯录: the user's friends, a row each; a row opens MyDialog, 添加 opens AddFriendActivity. The
 * list reloads on every "refreshFriend" broadcast.
 */
public class ConstantsFragment extends ParentFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ApiCallback<ArrayList<FriendObj>> {
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.constants_fragment_layout, container, false);
        view.findViewById(R.id.add).setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view; a broadcast in between reloads the list.
        getActivity().registerReceiver(refresh, new IntentFilter("refreshFriend"));
        loadFriends();
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(refresh);
        super.onDestroyView();
    }

    /**
     * The fragment is its own callback, so every load, whether from onCreateView or the receiver,
     * ends in onComplete or onFailure.
     */
    private void loadFriends() {
        DianDianContext.getInstance().getDemoApi().getFriends(
                DianDianContext.getInstance().getCurrentUser().getToken(), this);
    }

    BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFriends();
        }
    };

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), AddFriendActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the adapter's getItem, which returns the FriendObj that
        // ContactAdapter bound to this row.
        FriendObj friend = (FriendObj) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), MyDialog.class);
        intent.putExtra("name", friend.getName());
        intent.putExtra("id", friend.getId());
        intent.putExtra("avatar", friend.getAvatar());
        startActivity(intent);
    }

    @Override
    public void onComplete(AbstractHttpRequestProcess<ArrayList<FriendObj>> request,
                           final ArrayList<FriendObj> friends) {
        // The reply may arrive off the main thread, so the adapter is set through runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh adapter is built for each reply, and the list that dealUsers returns is
                // the one displayed.
                mListView.setAdapter(new ContactAdapter(getActivity(), R.layout.row_contants,
                        DianDianContext.getInstance().dealUsers(friends)));
            }
        });
    }

    /**
     * Nothing is shown on failure, and the previous adapter stays in place.
     */
    @Override
    public void onFailure(AbstractHttpRequestProcess<ArrayList<FriendObj>> request, BaseException e) {
    }
}
