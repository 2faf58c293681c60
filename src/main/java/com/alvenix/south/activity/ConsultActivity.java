/*
 * Shows the consultation screen, with four categories (personnel, administrative, legal,
 * management), each a ConsultFragment page in a ViewPager. Tab buttons and swipes both set
 * currentType, clear and close the search bar and refresh that page's fragment with an empty
 * query. The title search icon swaps the back label for a TitleSearchEdit, whose queries go to the
 * fragment named by currentType. A touch outside the focused text field hides the keyboard. The
 * release button, shown only when a consulting privilege is set, opens ReleaseActivity; when it
 * returns result 11, the page last selected is reloaded.
 */
package com.alvenix.south.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.fragment.ConsultFragment;
import com.alvenix.view.TitleSearchEdit;

import java.util.ArrayList;

/**
 * 
 * <br>
 * 类描述: <br>
 * 功能详细描述:咨询界面
 */
public class ConsultActivity extends BaseActivity implements View.OnClickListener {
	TitleSearchEdit titleSearchEdit;// search 的输入框
	TextView backTextView;// back 纯文字按钮
	Button personnelButton;// 人事咨询按钮
	Button administrativeButton;// 行政咨询按钮
	Button otherButton;// 法律咨询按钮
	Button managerButton;//管理咨询
	Button releaseButton;// 发布问题
	ViewPager mPager;// fragmen 切换
	ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();// fragment集合
	ConsultFragment personnelFragment;// 人事咨询fragment
	ConsultFragment administrativeFragment;// 行政咨询fragment
	ConsultFragment otherFragment;// 法律咨询fragment
	ConsultFragment managerFragment;//管理咨询fragment
	MyApplication app;
	/**
	 * Holds the page last reported by onPageSelected; onActivityResult uses it to choose which
	 * fragment to reload.
	 */
	int position = 0;//当前所在的viewPager页

	/**
	 * These values serve as page indexes into fragmentList and as the values of currentType, so
	 * the order of the fragmentList.add calls in init must match them.
	 */
	private static final int personnel = 0;//人事咨询当前模式
	private static final int administrative = 1;//行政咨询当前模式
	private static final int other = 2;//法律咨询当前模式
	private static final int manager = 3; //管理咨询当前模式
	/**
	 * Defaults to 0, which is personnel, until a tab click or page change sets it.
	 */
	private int currentType;//搜索时判断搜索哪一类的标准
	String searchContent = "";// 搜索关键字

	View search;// back 图标按钮


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult);
		app = (MyApplication) getApplication();
		init();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused text
		// field, and the event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions follow the same path as the standard Activity dispatch, except that
		// onUserInteraction is not called.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		boolean flag = false;
		if (v != null && (v instanceof EditText)) {
			// Example: a field at left 20 and top 100 that is 300 by 50 keeps the keyboard for
			// touches with 20 < x < 320 and 100 < y < 150; because the comparisons are strict, a
			// touch exactly on an edge counts as outside.
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// point在输入框的区域内容
				flag = false;
			} else {
				flag = true;
			}
		}
		// Returns false when nothing has focus or the focused view is not an EditText, so the
		// keyboard is left alone.
		return flag;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:内部控件的初始化 功能详细描述: 注意:
	 */
	private void init() {
		search = findViewById(R.id.back_and_search_titlebar_search);
		search.setOnClickListener(this);
		titleSearchEdit = (TitleSearchEdit) findViewById(R.id.InBack_title_search_edit);
		titleSearchEdit.setOnSearchListener(new TitleSearchEdit.OnSearchListener() {

			@Override
			public void search(String content) {
				// The query is stored in searchContent and sent only to the fragment matching
				// currentType; the other pages keep their current lists.
				searchContent = content;
				switch (currentType) {
				case personnel:
					personnelFragment.Refresh(searchContent);
					break;
				case administrative:
					administrativeFragment.Refresh(searchContent);
					break;
				case other:
					otherFragment.Refresh(searchContent);
					break;
				case manager:
					managerFragment.Refresh(searchContent);
					break;
				default:
					break;
				}
			}
		});
		titleSearchEdit.setOnCancelClickListener(new TitleSearchEdit.OnCancelClickListener() {

			@Override
			public void cancelClick() {
				changeNormal();
			}
		});
		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("咨询问题");
		backTextView.setOnClickListener(this);

		releaseButton = (Button) findViewById(R.id.releaseButton);
		releaseButton.setOnClickListener(this);
		// The button is shown if any one of the four consulting privileges is true.
		if (app.privilegesBean.personnelConsulting || app.privilegesBean.administrativeConsulting || app.privilegesBean.otherConsulting || app.privilegesBean.generalConsulting) {
			releaseButton.setVisibility(View.VISIBLE);
		}else {
			releaseButton.setVisibility(View.GONE);
		}
		
		
		Button sendConsultButton = (Button) findViewById(R.id.sendConsultButton);
		sendConsultButton.setOnClickListener(this);

		personnelButton = (Button) findViewById(R.id.personnelButton);
		administrativeButton = (Button) findViewById(R.id.administrativeButton);
		otherButton = (Button) findViewById(R.id.otherButton);
		managerButton = (Button) findViewById(R.id.managerButton);

		personnelButton.setOnClickListener(this);
		administrativeButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		managerButton.setOnClickListener(this);

		personnelFragment = getFragment(personnel);
		administrativeFragment = getFragment(administrative);
		otherFragment = getFragment(other);
		managerFragment = getFragment(manager);

		fragmentList.add(personnelFragment);
		fragmentList.add(administrativeFragment);
		fragmentList.add(otherFragment);
		fragmentList.add(managerFragment);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 5 is more than the four pages, so every page stays alive once created, and
		// Refresh or reload can reach fragments that are not on screen.
		mPager.setOffscreenPageLimit(5);
		// The adapter returns the prebuilt fragments from fragmentList instead of creating its
		// own, so the fields above and the pages the pager shows are the same instances.
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(personnel);// 初始化fragment，默认显示人事咨询

	}

	/**
	 * The page's fragment: after a restore the one the system made again, which the pager shows
	 * (the adapter finds it by its tag), else a new one.
	 */
	private ConsultFragment getFragment(int type) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + type);
		return fragment != null ? (ConsultFragment) fragment : new ConsultFragment(type);
	}

	/**
	 * 
	 * <br>
	 * 类描述:fragment适配器 <br>
	 * 功能详细描述:
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		/**
		 * The list is used as given, and getItem returns its entry at that position, so the page
		 * count always equals fragmentList's size.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personnelButton:
			mPager.setCurrentItem(personnel);
			// A tab click clears any search, makes this category the search target and reloads it
			// with an empty query.
			titleSearchEdit.setText("");
			currentType = personnel;
			personnelFragment.Refresh("");
			changeNormal();
			break;
		case R.id.administrativeButton:
			mPager.setCurrentItem(administrative);
			titleSearchEdit.setText("");
			changeNormal();
			currentType = administrative;
			administrativeFragment.Refresh("");
			break;
		case R.id.otherButton:
			mPager.setCurrentItem(other);
			titleSearchEdit.setText("");
			changeNormal();
			currentType = other;
			otherFragment.Refresh("");
			break;
		case R.id.managerButton:
			currentType = manager;
			mPager.setCurrentItem(manager);
			titleSearchEdit.setText("");
			changeNormal();
			managerFragment.Refresh("");
			break;
		case R.id.sendConsultButton:
			Intent intent = new Intent(ConsultActivity.this, RoleUsersActivity.class);
			startActivity(intent);
			break;
		case R.id.releaseButton:
			Intent askIntent = new Intent(ConsultActivity.this, ReleaseActivity.class);
			askIntent.putExtra("isEdit", false);
			// Request code 1 is the one onActivityResult checks, together with result 11, before
			// reloading.
			startActivityForResult(askIntent,1);
			break;

		case R.id.backTextView:
			finish();
			break;
		case R.id.back_and_search_titlebar_search:
			changeSearchEidt();
			break;
		}
	}

	/**
	 * 
	 * <br>
	 * 功能简述: search 控件的切换，进入编辑输入状态模式
	 * 功能详细描述: 注意:
	 */
	private void changeSearchEidt() {
		backTextView.setVisibility(View.GONE);
		titleSearchEdit.setVisibility(View.VISIBLE);
		titleSearchEdit.requestFocus();
		InputMethodManager m = (InputMethodManager) titleSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The search field has just been shown and focused; toggling the soft input opens the
		// keyboard so the user can type at once.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		search.setVisibility(View.GONE);
	}

	/**
	 * 
	 * <br>
	 * 功能简述:恢复初始常态
	 * 功能详细描述:
	 * 注意:
	 */
	private void changeNormal() {
		// Undoes changeSearchEidt; it runs on cancel and on every category change, so a switched
		// page never shows a half-open search bar.
		titleSearchEdit.setVisibility(View.GONE);
		backTextView.setVisibility(View.VISIBLE);
		search.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * <br>
	 * 类描述: <br>
	 * 功能详细描述: 滑动viewpager正常化4个button
	 * 注意:
	 */
	private void setEnabled() {
		// Every button is re-enabled here, and the caller then disables the selected one, so after
		// a page change exactly one category button is disabled.
		personnelButton.setEnabled(true);
		administrativeButton.setEnabled(true);
		otherButton.setEnabled(true);
		managerButton.setEnabled(true);
	}
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The parameter shadows the field, so the outer instance is named explicitly to record
			// the page for onActivityResult.
			ConsultActivity.this.position = position;
			switch (position) {
			case personnel:
				setEnabled();
				personnelButton.setEnabled(false);
				titleSearchEdit.setText("");
				changeNormal();
				currentType = personnel;
				personnelFragment.Refresh("");
				break;

			case administrative:
				setEnabled();
				administrativeButton.setEnabled(false);
				titleSearchEdit.setText("");
				changeNormal();
				currentType = administrative;
				administrativeFragment.Refresh("");
				break;
			case other:
				setEnabled();
				otherButton.setEnabled(false);
				titleSearchEdit.setText("");
				changeNormal();
				currentType = other;
				otherFragment.Refresh("");
				break;
			case manager:
				setEnabled();
				managerButton.setEnabled(false);
				titleSearchEdit.setText("");
				changeNormal();
				currentType = manager;
				managerFragment.Refresh("");
				break;
			default:
				break;
			}
		}
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("position = "+position);
		// Example: on the administrative page (position 1), publishing in ReleaseActivity returns
		// result 11 for request 1, so only administrativeFragment.reload() runs.
		if (requestCode == 1 && resultCode == 11) {
			switch (position) {
			case personnel:
				personnelFragment.reload();
				break;
			case administrative:
				administrativeFragment.reload();
				break;
			case other:
				otherFragment.reload();
				break;
			case manager:
				managerFragment.reload();
				break;
			default:
				break;
			}
		}
	}
}
