/*
 * Builds the "me" menu as a list of rows. Account, submissions, votes and system settings always
 * appear, while the question, notice, training and personnel rows appear only when the
 * application's privileges allow. Each row carries a fixed code from 0 to 7, and onItemClick
 * switches on that code, not the list position, because missing optional rows shift positions. For
 * example, with no consulting privilege, position 3 holds the notice row with code 4.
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

import com.alvenix.south.R;
import com.alvenix.south.activity.AccountActivity;
import com.alvenix.south.activity.MyClientNewsActivity;
import com.alvenix.south.activity.MyCompanyNewActivity;
import com.alvenix.south.activity.MyConsultActivity;
import com.alvenix.south.activity.MySolicitationOfVoteActivity;
import com.alvenix.south.activity.SettingActivity;
import com.alvenix.south.adapter.MeMainAdapter;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.MeBean;
import com.alvenix.south.consts.Const;

import java.util.ArrayList;

/**
 * 我
 * 
 */
public class MeMain extends Fragment implements AdapterView.OnItemClickListener {
	
	private View meView;
	/**
	 * The list is a field that getData empties and fills again, so a second onCreateView on the
	 * same instance shows each row once.
	 */
	private ArrayList<MeBean> list = new ArrayList<MeBean>();
	/**
	 * Assigned in onCreateView before init runs, because getData reads its privilegesBean.
	 */
	MyApplication app;//读取存储信息app

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		meView = inflater.inflate(R.layout.me_main, container,false);
		app = (MyApplication) this.getActivity().getApplication();
		init();
		return meView;
	}
	
	
	private void init(){
		ListView listView = (ListView) meView.findViewById(R.id.listView1);
		// getData runs here, so app must already be set.
		MeMainAdapter adpter = new MeMainAdapter(getData(),this.getActivity());
		listView.setDividerHeight(10);
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(this);
	}
	
	public ArrayList<MeBean> getData(){
		list.clear();
		MeBean myAccount = new MeBean(R.drawable.me_my, "我的账号", 0);
		list.add(myAccount);
		
		MeBean mySubmission = new MeBean(R.drawable.me_company_trend,"我的投稿",1);
		list.add(mySubmission);
		
		MeBean myInvite = new MeBean(R.drawable.me_invite,"我发布的邀约投票",2);
		list.add(myInvite);
		
		// Any one of the four consulting privileges is enough to show the question row.
		if(app.privilegesBean.personnelConsulting||app.privilegesBean.administrativeConsulting||app.privilegesBean.otherConsulting ||app.privilegesBean.generalConsulting){
			MeBean myQuestion = new MeBean(R.drawable.me_question,"我发布的问题咨询",3);
			list.add(myQuestion);
		}
		
		if(app.privilegesBean.meeting){
			MeBean myNotice = new MeBean(R.drawable.me_meetting,"我的通知",4);
			list.add(myNotice);
		}
		
		if(app.privilegesBean.train){
			MeBean myTrain = new MeBean(R.drawable.me_train,"我的培训",5);
			list.add(myTrain);
		}
		
		if(app.privilegesBean.personnelSystem){
			MeBean myPersonnelSystem = new MeBean(R.drawable.me_people_system,"我的人事制度",6);
			list.add(myPersonnelSystem);
		}
		MeBean mySystemSetting = new MeBean(R.drawable.me_system_setting,"系统设置",7);
		list.add(mySystemSetting);
		return list;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row's stored code, not its position, picks the target screen; a code with no case
		// does nothing.
		switch (list.get(position).getPosition()) {
		case 0:
			Intent myNumber = new Intent(getActivity(),
					AccountActivity.class);
			this.startActivity(myNumber);
			break;

		case 1:
			Intent mySubmission = new Intent(getActivity(),
					MyCompanyNewActivity.class);
			this.startActivity(mySubmission);
			break;

		case 2:
			Intent myInvite = new Intent(getActivity(),
					MySolicitationOfVoteActivity.class);
			this.startActivity(myInvite);
			break;

		case 3:
			Intent myQuestion = new Intent(getActivity(),
					MyConsultActivity.class);
			this.startActivity(myQuestion);
			break;

		case 4:
			startIntent(Const.MEETTING_TYPE);
			break;

		case 5:
			startIntent(Const.TRAIN_TYPE);
			break;

		case 6:
			startIntent(Const.PEOPLESYSTEM_TYPE);
			break;

		case 7:
			Intent mySystemSetting = new Intent(getActivity(),
					SettingActivity.class);
			this.startActivity(mySystemSetting);
			break;

		}
	}
	/**
	 * Opens the user's own list screen for one module type; codes 4 to 6 differ only in this
	 * extra.
	 */
	private void startIntent(String type){
		Intent intent = new Intent(getActivity(),
				MyClientNewsActivity.class);
		intent.putExtra("type", type);
		this.startActivity(intent);
	}
}
