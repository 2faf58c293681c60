package com.alvenix.south.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.consts.Const;
import com.alvenix.south.fragment.ContactMain;
import com.alvenix.south.fragment.MainFragment;
import com.alvenix.south.fragment.MeMain;
import com.alvenix.south.fragment.MessageMain;
import com.alvenix.utils.GetDataAboutHistoryAndContact;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;

/**
 * 登录后的主界面：底部四个标签（工作、消息、通讯录、我）
 */
public class MainActivity extends BaseActivity implements OnCheckedChangeListener {
	/**
	 * There is one slot per tab, in button order: work, message, contacts, me. Only the message
	 * page is kept between switches. The others are made anew each time they are shown.
	 */
	private Fragment[] fragments;
	/**
	 * This is the index of the page now in main_content. It stays -1 until the first tab is
	 * checked.
	 */
	private int shown = -1;

	/** 帐号退出时关闭主界面 */
	private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/** 会话有变化时刷新消息列表 */
	private final BroadcastReceiver refreshUiReceiver = new MessageMain.MyRefreshUiBroadcast();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragments = new Fragment[] { null, new MessageMain(new MessageMain.OnRefreshHistoryData() {
			@Override
			public void onRefreshHistoryData() {
				MessageMain.refresh();
			}
		}), null, null };
		// 通讯录和群组先加载到缓存，消息和通讯录两页都从缓存读取
		MyApplication app = (MyApplication) getApplication();
		// The load starts only if either cache is empty. Its OnLoad callback does nothing.
		if (app.getBean() == null || app.getGroupBean() == null) {
			GetDataAboutHistoryAndContact.getDataAboutHistoryAndContact(new GetDataAboutHistoryAndContact.OnLoadListener() {
				@Override
				public void OnLoad() {
				}
			});
		}
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// Checking the work tab here fires onCheckedChanged, which shows the first page.
		tabs.check(R.id.main_tab_work);
		IntentFilter filter = new IntentFilter(Const.ACTION_LOGOUT);
		// From API 33 the exported flag is passed. RECEIVER_NOT_EXPORTED keeps both receivers to
		// this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(logoutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			registerReceiver(refreshUiReceiver, new IntentFilter(ChatActivity.ACTION_REFRESH_MESSAGES), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(logoutReceiver, filter);
			registerReceiver(refreshUiReceiver, new IntentFilter(ChatActivity.ACTION_REFRESH_MESSAGES));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The index is the button's position in the group, not its view id.
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index == shown) {
			return; // RadioGroup.check reports the change twice
		}
		shown = index;
		if (index == 0) {
			// a MainFragment once removed asks for new items no more, so each showing gets a new one
			fragments[index] = new MainFragment();
		} else if (index == 2) {
			// ContactMain reads the cached contacts when it is made and adds them to its list each
			// time its view is made, so it is made anew each time it is shown
			fragments[index] = new ContactMain();
		} else if (index == 3) {
			// MeMain adds its rows to its list each time its view is made
			fragments[index] = new MeMain();
		}
		// replace removes the previous page. The kept message page gets a new view each time it
		// comes back.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[index]).commit();
	}

	@Override
	protected void onDestroy() {
		// Both receivers are registered in onCreate, so both must be unregistered here.
		unregisterReceiver(logoutReceiver);
		unregisterReceiver(refreshUiReceiver);
		super.onDestroy();
	}
}
