/*
 * Hosts two list fragments in one container: the user's own submissions, shown first, and an audit
 * list that is created the first time its tab is tapped. Tab taps hide both fragments, show the
 * chosen one, and record it in fragmentType. The title-bar search and its cancel button read
 * fragmentType to decide which fragment's refresh gets the query. Both tabs are hidden when the
 * user lacks the auditCompanyNew privilege, leaving only the submission list. Touch dispatch
 * closes the soft keyboard when a press lands outside the focused EditText.
 */
package com.alvenix.south.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.fragment.MyAuditCompanyNewFragment;
import com.alvenix.south.fragment.MyCompanyNewFragment;
import com.alvenix.view.TitleSearchEdit;

public class MyCompanyNewActivity extends BaseActivity implements View.OnClickListener{

	
	TextView myNewTextView;
	TextView myApprovalTextView;
	TextView backTextView;
	
	MyCompanyNewFragment meMySubmissionFragment;
	
	MyAuditCompanyNewFragment myAuditCompanyNewFragment ; 
	
	View search; // 搜索按钮  
	
	TitleSearchEdit titleSearchEdit;
	/**保存搜索文字,在刷新的时候使用*/
	String searchContent = "";
	
	/**
	 * Value of fragmentType that selects meMySubmissionFragment as the target for search and
	 * cancel.
	 */
	int meMySubmissionFragmentType  = 0;
	
	/**
	 * Value of fragmentType that selects myAuditCompanyNewFragment.
	 */
	int myAuditCompanyNewFragmentType  = 1;
	
	 /**
	  * Starts at 0 to match the submission fragment that init adds first, and is changed only by
	  * the two tab clicks.
	  */
	 int fragmentType =0;
	
	MyApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init() adds the submission fragment anew, so none is restored over it from a saved state
		super.onCreate(null);
		setContentView(R.layout.activity_my_company_new);
		
		app = (MyApplication)getApplication();
	
		init();
	}

	/** 点击输入框以外的区域时隐藏软键盘 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press-down checks focus and may hide the keyboard; other actions skip straight to
		// window dispatch below.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here because isShouldHideInput returns false for a null view.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			// The window's view tree consumed the event, so the activity's own onTouchEvent is not
			// called.
			return true;
		}
		return onTouchEvent(ev);
	}

	/** 判断是否需要隐藏软键盘 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused EditText can cause hiding; any other focused view, or none, keeps the
		// keyboard as it is.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch exactly on the edge counts as outside; for a box
			// at left 10 and width 100, only x from just above 10 to just below 110 keeps the
			// keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件  
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	private void init() {
		
		search = findViewById(R.id.back_and_search_titlebar_search);
		search.setOnClickListener(this);
		
		titleSearchEdit = (TitleSearchEdit)findViewById(R.id.InBack_title_search_edit);
		// Saves the query and refreshes only the fragment chosen by fragmentType.
		titleSearchEdit.setOnSearchListener(new TitleSearchEdit.OnSearchListener() {

			@Override
			public void search(String content) {
				searchContent= content;
				// fragmentType becomes the audit value only in the tab click that then calls
				// clickMyAuditNew, so the else branch has a fragment to refresh.
				if(fragmentType == meMySubmissionFragmentType){
					meMySubmissionFragment.refresh(searchContent);
				}else{
					myAuditCompanyNewFragment.refresh(searchContent);
				}
			}
		});
		// Cancel restores the back label and search button and reloads the active list with no
		// filter; searchContent keeps the last query.
		titleSearchEdit.setOnCancelClickListener(new TitleSearchEdit.OnCancelClickListener() {
			
			@Override
			public void cancelClick() {
				titleSearchEdit.setVisibility(View.GONE);
				backTextView.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				if(fragmentType == meMySubmissionFragmentType){
					meMySubmissionFragment.refresh("");
				}else{
					myAuditCompanyNewFragment.refresh("");
				}
			}
		});
		
		// Assigned after the listeners above are registered, which is fine because they read
		// backTextView only when invoked later.
		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setText("我的投稿");
		backTextView.setOnClickListener(this);
		myNewTextView = (TextView) findViewById(R.id.myNewTextView);
		myNewTextView.setOnClickListener(this);
		myApprovalTextView = (TextView) findViewById(R.id.myApprovalTextView);
		myApprovalTextView.setOnClickListener(this);
		
		// Without the privilege neither tab can be tapped, so fragmentType stays on the submission
		// list.
		if(!app.privilegesBean.auditCompanyNew){
			myApprovalTextView.setVisibility(View.GONE);
			myNewTextView.setVisibility(View.GONE);
		}
		
		// The initial fragment goes straight into the container with no tab selected yet.
		meMySubmissionFragment = new MyCompanyNewFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.myCompanyNewLinearlayout, meMySubmissionFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTextView:
			finish();
			break;
		
		case R.id.myNewTextView:
			// Disabling the tapped tab marks it as current and keeps it from being tapped again
			// until the other tab is chosen.
			myNewTextView.setEnabled(false);
			myApprovalTextView.setEnabled(true);
			fragmentType = 	meMySubmissionFragmentType;
			clickMyNew();
			break;
		case R.id.myApprovalTextView:
			myNewTextView.setEnabled(true);
			myApprovalTextView.setEnabled(false);
			fragmentType = myAuditCompanyNewFragmentType;
			clickMyAuditNew();
			break;
		case R.id.back_and_search_titlebar_search:
			backTextView.setVisibility(View.GONE);
			titleSearchEdit.setVisibility(View.VISIBLE);
			titleSearchEdit.requestFocus();// 获取焦点 
			InputMethodManager inputManager = (InputMethodManager) titleSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// With flag 0 and HIDE_NOT_ALWAYS, toggleSoftInput opens the keyboard when it is
			// hidden so the user can type in the focused search box.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			search.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 点击我的投稿
	 */
	private void clickMyNew() {
		//创建Fragment管理器
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Both fragments are hidden first so that only the one shown next stays visible.
		hideFragments(transaction);
		// init already creates this fragment, so the show branch is the usual path; both branches
		// reset the title bar and reload the list unfiltered.
		if(meMySubmissionFragment == null){
			meMySubmissionFragment = new MyCompanyNewFragment();
			transaction.add(R.id.myCompanyNewLinearlayout, meMySubmissionFragment);
			transaction.commit();
			titleSearchEdit.setVisibility(View.GONE);
			backTextView.setVisibility(View.VISIBLE);
			search.setVisibility(View.VISIBLE);
			meMySubmissionFragment.refresh("");
		}else{
			transaction.show(meMySubmissionFragment);
			titleSearchEdit.setVisibility(View.GONE);
			backTextView.setVisibility(View.VISIBLE);
			search.setVisibility(View.VISIBLE);			transaction.commit();
			meMySubmissionFragment.refresh("");
		}
	}

	private void clickMyAuditNew(){
		//创建Fragment管理器
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		// Created on first use and added into the same container as the submission list.
		if(myAuditCompanyNewFragment == null){
			myAuditCompanyNewFragment = new MyAuditCompanyNewFragment();
			transaction.add(R.id.myCompanyNewLinearlayout, myAuditCompanyNewFragment);
			// The audit tab also clears the search box text, which the submission tab does not do.
			titleSearchEdit.setText("");
			titleSearchEdit.setVisibility(View.GONE);
			backTextView.setVisibility(View.VISIBLE);
			search.setVisibility(View.VISIBLE);
			transaction.commit();
			myAuditCompanyNewFragment.refresh("");
		}else{
			transaction.show(myAuditCompanyNewFragment);
			titleSearchEdit.setText("");
			titleSearchEdit.setVisibility(View.GONE);
			backTextView.setVisibility(View.VISIBLE);
			search.setVisibility(View.VISIBLE);
			transaction.commit();
			myAuditCompanyNewFragment.refresh("");
		}
	}
	
	/**
	 * 隐藏
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction){
		// Null checks are needed because the audit fragment may not exist yet.
		if(meMySubmissionFragment != null){
			transaction.hide(meMySubmissionFragment);
		}
		if(myAuditCompanyNewFragment != null){
			transaction.hide(myAuditCompanyNewFragment);
		}
	}

}
