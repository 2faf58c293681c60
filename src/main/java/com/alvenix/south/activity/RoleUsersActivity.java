/*
 * Shows a searchable list of role users loaded from the server and opens a one-to-one chat with
 * the user that is tapped. The activity downloads the list once, sorts it by type and copies it
 * into two lists: allRoleUserNameBeans keeps every entry, and roleUserNameBeans holds the current
 * search result. The search box rebuilds roleUserNameBeans on each change, and the adapter and the
 * item click handler both read positions from that filtered list. Each row shows a role label
 * derived from the user's type, the user name and a rounded avatar.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.bean.RoleUserBean;
import com.alvenix.south.bean.RoleUserNameBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 角色人员名称
 */
public class RoleUsersActivity extends BaseActivity {
	/**
	 * Filtered list shown on screen, so list positions always refer to this list and not to the
	 * full one.
	 */
	ArrayList<RoleUserNameBean> roleUserNameBeans = new ArrayList<RoleUserNameBean>();
	/**
	 * Filled once when the load succeeds and never changed by searching, so each new search starts
	 * again from the full set.
	 */
	ArrayList<RoleUserNameBean> allRoleUserNameBeans = new ArrayList<RoleUserNameBean>(); // 用于保存所有数据
	UserAdapter userAdapter;
	ListView userListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_users);
		// init must come first, because the load callback uses userListView and the adapter uses
		// the image options set in init.
		init();
		getData();

	}

	private void init() {
		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setVisibility(View.GONE);

		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("咨询问题");
		backTextView.setOnClickListener(onClickListener);

		EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println(s);
				// Filters again from scratch on every change: a user matches when the typed text
				// appears anywhere in the name, case-sensitive. Empty text matches everyone,
				// because indexOf("") is 0, so clearing the box restores the full list.
				roleUserNameBeans.clear();
				for (RoleUserNameBean roleUserNameBean : allRoleUserNameBeans) {
					if (roleUserNameBean.getUserName().indexOf(s.toString()) != -1) {
						roleUserNameBeans.add(roleUserNameBean);
					}

				}
				// userAdapter is only created after a successful load, so typing before that shows
				// a toast instead of refreshing the list.
				if (userAdapter != null) {
					userAdapter.notifyDataSetChanged();
				} else {
					CommonUtils
							.makeCustomToast(RoleUsersActivity.this, "未找到数据", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		userListView = (ListView) findViewById(R.id.userListView);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position comes from the filtered list, so the user opened is the one shown
				// in that row.
				RoleUserNameBean roleUserNameBean = roleUserNameBeans.get(position);
				Intent gotoTalk = new Intent(RoleUsersActivity.this,
						ChatActivity.class);
				// The chat screen gets the user name as userId and the web IM name as the IM
				// account to talk to.
				gotoTalk.putExtra("chatType", Const.CHATTYPE_SINGLE);
				gotoTalk.putExtra("userId", roleUserNameBean
						.getUserName());
				gotoTalk.putExtra("imUserName", roleUserNameBean
						.getWebImName());
				gotoTalk.putExtra("imPassWord", "");
				
				startActivity(gotoTalk);
			}
		});
		
		// The default profile picture is shown while loading, for an empty URL and on failure.
		// Images are cached in memory and on disk, downscaled by whole-number sample sizes, and
		// drawn with corners of radius 10.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.profile_photo)
		.showImageForEmptyUri(R.drawable.profile_photo)
		.showImageOnFail(R.drawable.profile_photo).cacheInMemory(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true)
		.build();

	}

	private void getData() {
		String url = URLS.roleUserList();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				try {
					Gson gson = new Gson();
					RoleUserBean roleUserBean = gson.fromJson(responseInfo.result,
							RoleUserBean.class);
					// Only the success code fills the lists; any other code, or a parse error
					// caught below, leaves the list empty and creates no adapter.
					if (roleUserBean.getRetCode() == Const.RES_SUCCESS_CODE) {
						// Sorting in place before both copies gives the two lists the same order.
						// Collections.sort is stable, so users of the same type keep the server's
						// order.
						Collections.sort(roleUserBean.getCategories(),
								new ComparatorValues());
						roleUserNameBeans.addAll(roleUserBean.getCategories());
						allRoleUserNameBeans.addAll(roleUserBean.getCategories());
						userAdapter = new UserAdapter();
						userListView.setAdapter(userAdapter);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.backTextView:
				finish();
				break;

			default:
				break;
			}

		}
	};

	class ComparatorValues implements Comparator<RoleUserNameBean> {
		@Override
		public int compare(RoleUserNameBean lhs, RoleUserNameBean rhs) {
			// Ascending by type, e.g. a type 0 user comes before a type 2 user; equal types
			// compare as 0.
			return lhs.getType() > rhs.getType() ? 1 : (lhs // 按类型排序
					.getType() < rhs.getType() ? -1 : 0);
		}
	}

	class UserAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(RoleUsersActivity.this);

		@Override
		public int getCount() {
			// The count follows the filtered list, so notifyDataSetChanged after a search shrinks
			// or grows the rows to match.
			return roleUserNameBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ChildHolder childHolder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a holder stored as the view's tag.
			if (view == null) {
				view = inflater.inflate(R.layout.item_user_child, null);
				childHolder = new ChildHolder();
				childHolder.userChildTextView = (TextView) view
						.findViewById(R.id.userChildTextView);
				childHolder.picImageView = (ImageView) view
						.findViewById(R.id.picImageView);
				view.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) view.getTag();
			}

			RoleUserNameBean roleUserNameBean = roleUserNameBeans.get(position);
			
			String role = null;
			// Types 0, 1 and 2 each get their own label, and any other value, negatives included,
			// gets the fourth one. For example, type 1 and name "li" give the text 【行政】li.
			if(roleUserNameBean.getType()==0){
				role = "人事";
			}else if(roleUserNameBean.getType()==1){
				role = "行政";
			}else if(roleUserNameBean.getType()==2){
				role = "其他";
			}else {
				role = "公司高层";
			}
			childHolder.userChildTextView.setText("【"+role+"】"+roleUserNameBean.getUserName());
			
			// The recycled ImageView is pointed at this row's head image URL, and the placeholders
			// from options cover the loading, empty and failed cases.
			ImageLoader.getInstance().displayImage(
					roleUserNameBean.getHeadImg(), 	childHolder.picImageView, options);
					
			

			return view;
		}

		class ChildHolder {
			TextView userChildTextView;
			ImageView picImageView;
		}

	}
	/**
	 * Set in init before any adapter exists, so getView always finds it built.
	 */
	DisplayImageOptions options;


}
