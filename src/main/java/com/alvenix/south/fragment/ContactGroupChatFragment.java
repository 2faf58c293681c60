/*
 * Shows the current user's group chats in a pull-to-refresh list and opens a group chat when a row
 * is tapped. The list is first filled from the group data held by MyApplication. A pull-down or a
 * refreshHeader call starts a background request, and its JSON reply comes back through the
 * handler, is parsed into a ContactToGroup and is fed to the adapter. The two refresh overloads
 * let the parent screen show a filtered list or return to the application's full list, building a
 * fresh adapter each time.
 */
package com.alvenix.south.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvenix.south.R;
import com.alvenix.south.activity.AccountActivity;
import com.alvenix.south.adapter.ContactGroupChatListViewAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.ContactToGroup;
import com.alvenix.south.bean.GroupDetail;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.URL2JsonUtils;

import java.util.ArrayList;

/**
 * 群聊列表
 */
public class ContactGroupChatFragment extends Fragment implements AdapterView.OnItemClickListener, AccountActivity.RefreshHeader {

    private View contactGroupchatView;
    private PullToRefreshListView contact_groupchat_listview;
    private ContactGroupChatListViewAdapter adapter;
    private boolean isRefresh;
    private int pageNum;

    /**
     * Inflates the layout and then wires the list at once, so init can rely on
     * contactGroupchatView being set; the returned view is the one init filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contactGroupchatView = inflater.inflate(R.layout.contact_groupchat_fragment, container, false);
        init();
        return contactGroupchatView;
    }

    /**
     * 刷新列表
     */
    public void refresh(ArrayList<GroupDetail> arrayList){
        // A new adapter is built rather than reusing the current one, so the list shows exactly
        // arrayList; for example, a search that matched two groups leaves a two-row list until
        // refresh() restores the full one.
        adapter = new ContactGroupChatListViewAdapter(false);
        adapter.addData(arrayList);
        contact_groupchat_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Restores the list to the groups cached in MyApplication, again through a fresh adapter, so
     * rows from an earlier filtered refresh do not remain.
     */
    public void refresh() {
        adapter = new ContactGroupChatListViewAdapter(false);

        adapter.addData(((MyApplication)getActivity().getApplication()).getGroupBean().groupList);
        contact_groupchat_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void init() {
        contact_groupchat_listview = (PullToRefreshListView) contactGroupchatView.findViewById(R.id.contact_groupchat_fragment_listview);
        adapter = new ContactGroupChatListViewAdapter(false);
        contact_groupchat_listview.setAdapter(adapter);
        contact_groupchat_listview.setOnItemClickListener(this);

        // The group data comes from MyApplication, so this first fill needs no network call; a
        // null bean only shows a toast and leaves the list empty.
        ContactToGroup bean = ((MyApplication)getActivity().getApplication()).getGroupBean();
        if (bean != null) {
            System.out.println("bean:" + bean);
            adapter.addData(bean.groupList);
        } else {
            Toast.makeText(getActivity(), "网络错误！请检查是否连接网络！", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();

        contact_groupchat_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After the first pull-down, the list accepts pulls from both ends.
                contact_groupchat_listview.setMode(PullToRefreshBase.Mode.BOTH);
                isRefresh = true;
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The group name is read back from the tapped row's text view, not from the adapter, and
        // is sent under the groupId extra, while the adapter's group id goes under imUserName.
        String groupName = (String) ((TextView)view.findViewById(R.id.contact_main_groupitem_text)).getText();
        System.out.println("groupName:" + groupName);

        Intent intent = new Intent(contactGroupchatView.getContext(),ChatActivity.class);
        intent.putExtra("groupId", groupName);
        intent.putExtra("chatType", Const.CHATTYPE_GROUP);
        // the list has a header row, hence position - 1
        intent.putExtra("imUserName", adapter.getGroupId(position - 1));
        startActivity(intent);
    }

    public void getData(){
        // The request runs on a new thread and delivers its result to handler tagged with
        // Const.MESSAGE_MAIN_GROUP; the user id from MyApplication is appended as the userId query
        // parameter.
        new Thread(new NetThread.GetDataThread(handler, URLS.MessageMainGroup()+"?userId="+((MyApplication)getActivity().getApplication()).getCurrentUserId(), Const.MESSAGE_MAIN_GROUP)).start();
    }

    /**
     * Created by the field initializer, so it is bound to the looper of the thread that constructs
     * the fragment, normally the main thread, which lets it update the list from the network
     * result.
     */
    private Handler handler = new Handler(){
        private ContactToGroup bean;

        // Overriding dispatchMessage makes every message sent here be handled the same way,
        // whatever its msg.what, and msg.obj is expected to be the JSON string.
        @Override
        public void dispatchMessage(Message msg) {
            String json = (String)msg.obj;
            System.out.println("ContactToGroup json:" + json);
            bean = URL2JsonUtils.toJsonFromContactGroup(json);
            if (bean != null) {
                // addData replaces the adapter's list, so a pull-down refresh shows each group once.
                adapter.addData(bean.groupList);
            } else {
                Toast.makeText(getActivity(), "网络错误！请检查是否连接网络！", Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();

            // Ends the pull-to-refresh animation whether parsing succeeded or failed, so the
            // header does not stay in its loading state.
            contact_groupchat_listview.onRefreshComplete();
        };
    };

    /**
     * 刷新Header
     */
    @Override
    public void refreshHeader() {
        // Through the RefreshHeader interface, the host can reload the groups by the same network
        // path as a pull-down.
        getData();
    }
}
