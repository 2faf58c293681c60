/*
 * Shows a collapsible contact directory and opens a one-to-one chat when a person is tapped. On
 * creation it fills the list from the bean held by MyApplication; a pull-down fetches the
 * department data again, stores the parsed bean and rebuilds the adapter through refresh. getNode
 * turns the bean into a Node tree of departments and people, and onItemClick tells them apart by
 * the node's value: "0" opens a chat, anything else is a department that is expanded or collapsed.
 */
package com.alvenix.south.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.south.R;
import com.alvenix.south.activity.Node;
import com.alvenix.south.adapter.ContactAddressAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.AddressUser;
import com.alvenix.south.bean.ContactSecondDepartment;
import com.alvenix.south.bean.ContactSecondDepartmentChild;
import com.alvenix.south.bean.ContactToChoiceBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.URL2JsonUtils;

import java.util.ArrayList;

public class ContactAddressFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View contactAddressView;
	public PullToRefreshListView contactAddressFragmentListView;
	private int pageNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contactAddressView = inflater.inflate(R.layout.contact_message_adress_fragment, container, false);
		contactAddressFragmentListView = (PullToRefreshListView) contactAddressView.findViewById(R.id.contact_main_expandable_listview);
		contactAddressFragmentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new ContactAddressAdapter(getActivity(), false);
		contactAddressFragmentListView.setAdapter(adapter);
		contactAddressFragmentListView.setOnItemClickListener(this);
		contactAddressFragmentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				contactAddressFragmentListView.setMode(PullToRefreshBase.Mode.BOTH);

				isRefresh = true;
				pageNum = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		init();

		return contactAddressView;
	}

	private ContactAddressAdapter adapter;

	ContactToChoiceBean bean;
	private boolean isRefresh = false;

	protected void getData() {

		String url = URLS.MainInviteDepartment();
		HttpUtils httpUtils = new HttpUtils();
		// Cached GET replies expire after 1000 ms, so a pull-down a second later asks the server
		// again.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				CommonUtils.makeCustomToast(getActivity(), "获取联系人失败！", Toast.LENGTH_SHORT);
				contactAddressFragmentListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				// If parsing yields null, refresh leaves the current adapter in place and only the
				// spinner stops.
				bean = URL2JsonUtils.toJsonFromContactAddress(responseInfo.result);
				refresh();
				contactAddressFragmentListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void init() {
		// Uses the bean already held by the application so contacts show without a network call;
		// with no bean the list stays empty until a pull-down.
		bean = ((MyApplication) getActivity().getApplication()).getBean();
		if (bean != null) {
			adapter.addData(getNode(bean));
		}
		adapter.notifyDataSetChanged();
	}

	public void refresh() {
		try {
			if (bean != null) {
				System.out.println("refresh");
				// A new adapter is built and set instead of updating the old one, which starts the
				// tree collapsed again; the field is reassigned so onItemClick reads from the
				// adapter on screen.
				adapter = new ContactAddressAdapter(getActivity(), false);
				adapter.addData(getNode(bean));
				contactAddressFragmentListView.setAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
		// The list position includes the pull-to-refresh header, so one is subtracted to index the
		// adapter.
		int position = listPosition - 1;
		// A "0" value marks a person, whose user name, IM name and password and id go to
		// ChatActivity; any other value is a department row.
		if ("0".equals(adapter.getItem(position).getValue())) {
			Intent gotoTalk = new Intent(getActivity(), ChatActivity.class);
			gotoTalk.putExtra("chatType", Const.CHATTYPE_SINGLE);
			gotoTalk.putExtra("userId", adapter.getItem(position).userName);
			gotoTalk.putExtra("imUserName", adapter.getItem(position).getImUserName());
			gotoTalk.putExtra("imPassWord", adapter.getItem(position).getImPassWord());
			gotoTalk.putExtra("id", adapter.getItem(position).id);
			startActivity(gotoTalk);
		} else {
			adapter.ExpandOrCollapse(position);
			adapter.getDataFromPostion(position);
		}
	}

	/**
	 * 将联系人列表数据转成适合adapter示例的数据形式
	 * 
	 * @param mainObjectBean
	 * @return
	 */
	private Node getNode(ContactToChoiceBean mainObjectBean) {
		// The root sits at level 0 and gets "1" like every department; when departList is null or
		// empty it is returned with no children.
		Node node_lv0 = new Node("总揽", "1", null, null, null, 0, null);
		if (mainObjectBean.departList == null || mainObjectBean.departList.size() == 0) {
			return node_lv0;
		} else {
			// Each top department becomes a level-1 child of the root holding its managers and
			// sub-departments; e.g. one department with 2 managers and a sub-department of 3
			// people gives 3 level-2 nodes and 3 level-3 nodes under it.
			for (int i = 0; i < mainObjectBean.departList.size(); i++) {
				String departmentName = mainObjectBean.departList.get(i).departmentName;
				// Every department node, at any depth, gets "1", null chat fields and id 0; every
				// person node gets "0" with webImName, webImPass, headImg, id and userName.
				String departmentCode = "1";
				Node node_lv1 = new Node(departmentName, departmentCode, null, null, null, 0, null);
				node_lv1.setParent(node_lv0);
				node_lv0.add(node_lv1);
				ArrayList<AddressUser> allUser = mainObjectBean.departList.get(i).managerList;
				for (AddressUser addressUser : allUser) {
					Node node_lv2 = new Node(addressUser.userName, "0", addressUser.webImName, addressUser.webImPass, addressUser.headImg, addressUser.id, addressUser.userName);
					node_lv2.setParent(node_lv1);
					node_lv1.add(node_lv2);
				}
				ArrayList<ContactSecondDepartment> contactSecondDepartments = mainObjectBean.departList.get(i).partDepartmentList;
				for (ContactSecondDepartment contactSecondDepartment : contactSecondDepartments) {
					Node node_lv2 = new Node(contactSecondDepartment.departmentName, "1", null, null, null, 0, null);
					node_lv2.setParent(node_lv1);
					node_lv1.add(node_lv2);
					for (AddressUser addressUser : contactSecondDepartment.managerList) {
						Node node_lv3 = new Node(addressUser.userName, "0", addressUser.webImName, addressUser.webImPass, addressUser.headImg, addressUser.id, addressUser.userName);
						node_lv3.setParent(node_lv2);
						node_lv2.add(node_lv3);
					}
					// Child departments of a sub-department form level 3 and their people level 4,
					// the deepest level this tree builds.
					for (ContactSecondDepartmentChild contactSecondDepartmentChild : contactSecondDepartment.partDepartmentList) {
						Node node_lv3 = new Node(contactSecondDepartmentChild.departmentName, "1", null, null, null, 0, null);
						node_lv3.setParent(node_lv2);
						node_lv2.add(node_lv3);
						for (AddressUser addressUser : contactSecondDepartmentChild.managerList) {
							Node node_lv4 = new Node(addressUser.userName, "0", addressUser.webImName, addressUser.webImPass, addressUser.headImg, addressUser.id, addressUser.userName);
							node_lv4.setParent(node_lv3);
							node_lv3.add(node_lv4);
						}
					}
				}
			}
		}

		return node_lv0;
	}
}
