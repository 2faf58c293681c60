/*
 * Shows the staff work screen as a grid of six module buttons, each marked with a new-message
 * count fetched from the server. init reads each module's last-viewed time from the "time"
 * preferences and passes all six to checkIsHaveNewMessage. That method runs the request on a
 * NetThread.GetDataThread, which reports back through handler. The handler parses the reply into
 * bean, pushes count i into grid cell i and keeps the server's current date. Tapping a cell clears
 * its count, saves that date as the module's new last-viewed time and opens the module's screen,
 * so grid order, reply order and the switch cases must stay aligned.
 */
package com.alvenix.south.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvenix.south.R;
import com.alvenix.south.activity.ClientNewsActivity;
import com.alvenix.south.activity.CompanyNewActivity;
import com.alvenix.south.activity.ConsultActivity;
import com.alvenix.south.activity.SolicitationOfVoteActivity;
import com.alvenix.south.adapter.BtnsGridViewAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.BtnsBean;
import com.alvenix.south.bean.NewMessageTipBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.URL2JsonUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**工作 界面
 * 员工入口
 *
 */
public class MainFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View mainFragmentView; // 主界面
	private BtnsGridViewAdapter gridViewAdapter;

	/**
	 * Last parsed reply; it is null until the first response arrives, and getMessageCount then
	 * reports zero for every cell.
	 */
	private NewMessageTipBean bean; //

	/**
	 * Per-module last-viewed times, read from preferences in init and sent with the new-message
	 * request.
	 */
	private String companyTime;// 各模块上次查看时间
	private String questionnaireTime;
	private String consultTime;
	private String meetingTime;
	private String trainTime;
	private String persionalTime;
	SharedPreferences timeShare; // 记住各模块上次查看时间
	private String PREFS_NAME = "time";
	/**
	 * Server date from the latest reply, saved as the module's last-viewed time when a cell is
	 * tapped; it keeps its initial value until a reply with a non-null bean arrives.
	 */
	String currentTime = "";


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// dispatchMessage is overridden instead of handleMessage, so every message posted here is
		// treated as a new-message reply whatever its what code; msg.obj must be non-null.
		@Override
		public void dispatchMessage(Message msg) {

			String result = msg.obj.toString();
			// 解析各个新消息数量
			// 获取JSON后
			bean = URL2JsonUtils.toJsonFromCheckNewMessageTip(result);
			System.out.println("MainFragment: bean:---" + bean + "---");

			/**
			 * 发新当前时段是否有新消息，有则显示红点
			 */
			for (int i = 0; i < 6; i++) {
				// The loop runs even when parsing gave a null bean, so every count becomes 0, but
				// the grid is only redrawn below when bean is non-null.
				int messageCount = getMessageCount(i);
				gridViewAdapter.setNewMessageIcon(i, messageCount);
			}

			if (bean != null) {

				currentTime = bean.currentDate;

				gridViewAdapter.notifyDataSetChanged();
			}
		}

	};

	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	boolean isDestroy = false;// 界面是否已销毁

	/**
	 * 设置新消息数量并刷新
	 * 
	 * @param id
	 * @param count
	 */
	private void notifyNewMessageIcon(int id, int count) {

		// Sets the count and redraws at once, so a tapped cell loses its dot before the next
		// screen opens.
		gridViewAdapter.setNewMessageIcon(id, count);
		gridViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取新消息数量
	 * 
	 * @param id
	 * @return
	 */
	public int getMessageCount(int id) {
		int count = 0;
		// Any failure, such as a null bean, a null list or an index past the reply's entries, is
		// logged and reported as 0; a reply with four entries gives 0 for ids 4 and 5.
		try {
			count = bean.dataList.get(id).messageCount;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainFragmentView = inflater.inflate(R.layout.main_fragment, container, false);
		// init looks up views inside mainFragmentView, so inflation must come first.
		init();
		return mainFragmentView;
	}

	/**
	 * 初始化按钮并检查新消息
	 */
	private void init() {
		// The preference file name comes from PREFS_NAME, so changing it orphans every stored time.
		timeShare = this.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		GridView btnsView = (GridView) mainFragmentView
				.findViewById(R.id.index_main_btns_gridview);
		btnsView.setOnItemClickListener(this);
		btnsView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridViewAdapter = new BtnsGridViewAdapter();
		gridViewAdapter.addData(createData());
		btnsView.setAdapter(gridViewAdapter);
		btnsView.setOnItemClickListener(this);

		// The companyTime key alone decides whether this is a first run; the other five keys are
		// assumed present whenever it is.
		if (getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString("companyTime", null) == null) {// 第一次安装时
			System.out.println("没有shareperformance");

			SharedPreferences.Editor editor = timeShare.edit();

			// No reply has filled currentTime yet at this point, so its initial value is saved for
			// all six modules and sent as every time.
			editor.putString("companyTime", currentTime);
			editor.putString("questionnaireTime", currentTime);
			editor.putString("consultTime", currentTime);
			editor.putString("meetingTime", currentTime);
			editor.putString("trainTime", currentTime);
			editor.putString("persionalTime", currentTime);
			editor.commit();// 提交数据
			this.checkIsHaveNewMessage(currentTime, currentTime, currentTime,
					currentTime, currentTime, currentTime);

		} else {// 不是第一次安装时 发送消息 以便查看是否有新消息，显示红点
			System.out.println("有shareperformance");

			// A key missing from the file comes back as null and is passed on to URLS.checkNew as
			// is.
			companyTime = timeShare.getString("companyTime", null);

			questionnaireTime = timeShare.getString("questionnaireTime", null);
			consultTime = timeShare.getString("consultTime", null);
			meetingTime = timeShare.getString("meetingTime", null);
			trainTime = timeShare.getString("trainTime", null);
			persionalTime = timeShare.getString("persionalTime", null);
			this.checkIsHaveNewMessage(companyTime, questionnaireTime,
					consultTime, meetingTime, trainTime, persionalTime);

			}
	}

	/**
	 * 发送消息
	 * 
	 * @param commPt
	 * @param questionnairePt
	 * @param consultPt
	 * @param meettingPt
	 * @param trainPt
	 * @param personPt
	 */
	private void checkIsHaveNewMessage(String commPt, String questionnairePt,
			String consultPt, String meettingPt, String trainPt,
			String personPt) {
		// Once onDestroy has set isDestroy, no new request thread is started.
		if (!isDestroy) {
			// The request carries the current user's id from the application object, followed by
			// the six times in grid order.
			Thread thread = new Thread(
					new NetThread.GetDataThread(handler, URLS.checkNew(
							((MyApplication) this.getActivity().getApplication())
									.getCurrentUserId(), commPt, questionnairePt, consultPt,
							meettingPt, trainPt, personPt), Const.NEW_MESSAGE_CHECK));
			thread.start();
		}
	}

	private ArrayList<BtnsBean> createData() {
		// The order of these adds sets each cell's index: 0 company news, 1 voting, 2 consulting,
		// 3 notices, 4 training, 5 personnel. This matches the dataList index used by the handler
		// and the cases in onItemClick.
		ArrayList<BtnsBean> data = new ArrayList<BtnsBean>();
		data.add(new BtnsBean("公司动态", R.drawable.company_trends_selector));
		data.add(new BtnsBean("邀约投票", R.drawable.invite_selector));
		data.add(new BtnsBean("咨询问题", R.drawable.question_selector));
		data.add(new BtnsBean("通知", R.drawable.meetting_selector));
		data.add(new BtnsBean("培训机会", R.drawable.train_selectors));
		data.add(new BtnsBean("人事", R.drawable.people_selector));
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {

		// One editor is opened per tap, and each case writes only its own module's key.
		SharedPreferences.Editor editor = timeShare.edit();

		Intent intent = null;
		switch (postion) {
		case 0:

			notifyNewMessageIcon(0, 0);
			// The server date is stored URL-encoded as UTF-8; if encoding throws, putString is
			// skipped, the old time stays and the commit still runs.
			try {
				editor.putString("companyTime",
						URLEncoder.encode(currentTime, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();// 提交数据

			intent = new Intent(mainFragmentView.getContext(),
					CompanyNewActivity.class);
			this.startActivity(intent);
			break;
		case 1:
			notifyNewMessageIcon(1, 0);

			try {
				editor.putString("questionnaireTime",
						URLEncoder.encode(currentTime, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();// 提交数据
			intent = new Intent(mainFragmentView.getContext(),
					SolicitationOfVoteActivity.class);
			this.startActivity(intent);
			break;
		case 2:
			notifyNewMessageIcon(2, 0);

			try {
				editor.putString("consultTime",
						URLEncoder.encode(currentTime, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();// 提交数据
			intent = new Intent(mainFragmentView.getContext(),
					ConsultActivity.class);
			this.startActivity(intent);
			break;
		case 3:
			notifyNewMessageIcon(3, 0);

			try {
				editor.putString("meetingTime",
						URLEncoder.encode(currentTime, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();// 提交数据
			intent = new Intent(mainFragmentView.getContext(),
					ClientNewsActivity.class);
			// Cases 3 to 5 open the same activity and differ only in the "type" extra.
			intent.putExtra("type", Const.MEETTING_TYPE);

			this.startActivity(intent);
			break;
		case 4:
			notifyNewMessageIcon(4, 0);

			try {
				editor.putString("trainTime",
						URLEncoder.encode(currentTime, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();// 提交数据
			intent = new Intent(mainFragmentView.getContext(),
					ClientNewsActivity.class);
			intent.putExtra("type", Const.TRAIN_TYPE);
			this.startActivity(intent);
			break;
		case 5:
			notifyNewMessageIcon(5, 0);

			try {
				editor.putString("persionalTime",
						URLEncoder.encode(currentTime, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.commit();// 提交数据

			intent = new Intent(mainFragmentView.getContext(),
					ClientNewsActivity.class);
			intent.putExtra("type", Const.PEOPLESYSTEM_TYPE);
			this.startActivity(intent);
			break;
		}
	}

	@Override
	public void onDestroy() {

		// The flag set after super.onDestroy stops checkIsHaveNewMessage from starting more
		// requests.
		handler = null;
		super.onDestroy();
		isDestroy = true;
	}

}
