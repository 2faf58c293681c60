/*
 * Holds shared constants only: string keys and type codes passed between screens and to the
 * database, plus int codes for chat kinds, dialog states, message row types, screen events and
 * server results. No value here is computed, so any code that compares against these constants
 * depends on the exact literals staying the same.
 */
package com.alvenix.south.consts;

/**
 * 常量
 * 
 */
public class Const {
	/** 初始数据表 */
	public static final String DB_NAME = "SOUTH_DATABASE";
	/**
	 * These table or entity names sit beside DB_NAME and are case-sensitive strings, so data
	 * stored under one spelling would no longer match after a rename.
	 */
	public static final String Personnel = "Personnel";
	public static final String CompanyNew = "CompanyNew";
	public static final String Consult = "Consult";
	public static final String Train = "Train";
	public static final String Meetings = "Meetings";

	// 退出广播的注册地址
	public static final String ACTION_LOGOUT = "action_logout";

	/** 消息主界面数据到通讯录数据传递用 */
	public static final String MAINGROUPCONTACT = "mainGroupContact";

	public static final String MAINADDRESSCONTACT = "mainAddressContact";

	public static final String ACTIVITY = "activity";

	public static final String MAINPEOPLE = "MainPeople";

	public static final String MAINTRAIN = "MainTrain";

	public static final String MAINMEETTING = "MainMeetting";

	public static final String MAININVITE = "MainInvite";

	public static final String MAINQUESTIONDETAIL = "MainQuestionDetail";

	public static final String USERMESSAGE = "userMessage";

	public static final String SYSTEM_NUMBER = "20150522055817";

	/**
	 * PEOPLE and MEETTING_TYPE both hold "0", and TRAIN_TYPE and PART both hold "1", so the value
	 * alone cannot tell either pair apart.
	 */
	public static final String PEOPLE = "0";

	public static final String TRAIN_TYPE = "1";

	public static final String MEETTING_TYPE = "0";

	public static final String PEOPLESYSTEM_TYPE = "2";

	public static final String PART = "1";

	public static final int CHATTYPE_SINGLE = 1; // 系统每人对话群

	public static final int CHATTYPE_GROUP = 2; // 组群

	/** 聊天界面对话框加载 */
	public static final int DIALOG = 1;
	public static final int DIALOG_ERROR = 2;
	public static final int DIALOG_FALSE = 3;
	/** 消息数据库消息类型 */
	public static final int MESSAGE_TYPE_TEXT_LEFT = 0;
	/**
	 * The four message types run 0 to 3 with no gaps: even values are left-side rows, odd values
	 * are right-side rows, and text comes before image.
	 */
	public static final int MESSAGE_TYPE_TEXT_RIGHT = 1;
	public static final int MESSAGE_TYPE_IMAGE_LEFT = 2;
	public static final int MESSAGE_TYPE_IMAGE_RIGHT = 3;
	/** 消息组 */
	public static final int MESSAGE_MAIN_GROUP = 21;
	/** 新消息检测 */
	public static final int NEW_MESSAGE_CHECK = 23;

	/** 人员通讯录界面返回邮件用 */
	public static final int CONTACTMAINADDRESS = 18;

	/** 邮件到通讯录转换单位部门转换处理 */
	public static final int INVITE_DISABLE_UI_PULL_UP__CODE = 803;

	/** 人员通讯录数据更新 */
	public static final int INVITE_UPATE_UI_CODE = 802;

	/** 我的专题规划事件 */
	public static final int ME_MY_MEET_AND_TRAIN_AND_SYSTEM_ITEM = 9;

	/**
	 * Result codes 200 to 202 mean success, an empty result and an error message, while 800 to 803
	 * form a separate invite range.
	 */
	public static final int RES_SUCCESS_CODE = 200;

	public static final int RES_EMPTY_MESSAGE_CODE = 201;

	public static final int RES_ERROR_MESSAGE_CODE = 202;

	public static final int RES_INVITE_DATA_CODE = 800;

	public static final int RES_INVITE_BUSY_CODE = 801;

	/** 表示是否加入会议、专题 */
	public static final int MAINMEETTINGWHAT = 5;
	public static final int MAININVITEPARTIN = 16;
	public static final int MAININVITEPARTINNOT = 17;
	/**
	 * MAINSUBMISSION shares the value 18 with CONTACTMAINADDRESS, so a handler that receives 18
	 * cannot tell from the number which one was meant.
	 */
	public static final int MAINSUBMISSION = 18;

	/** 我的会议及专题（参加、未参加） */
	public static final int MEMYNUMBERWHAT = 4;

	public static final int MEMYTRAINWHAT = 6;

	public static final int MEMYPEOPLESYSTEMGWHAT = 7;

	public static final int MEMYCHANGEACTIVITY = 8;

	public static final int ME_MY_QUESTION = 12;

	public static final int ME_MY_SUBMISSION = 13;

	public static final int ME_MY_INVITE = 14;

	public static final int ME_MY_INVITEITEMACTIVITY = 15;

	public static final int MAIN_NEWS_INFO = 22;

	/** 主界面公司快讯事件 */
	public static final int MAIN_COMPANY_TRENDS = 10;

	/** 主界面问卷调查事件 */
	public static final int MAIN_QUESITON = 11;

	/** 问卷调查其他按钮（筛选、我参与的/我提交的) */
	public static final int MAIN_QUESITON_HEADER = 20;

	/**
	 * Every int from 4 through 23 is already used by at least one constant in this class, so a new
	 * event code needs a value outside that span to stay distinct.
	 */
	public static final int MAIN_QUESITON_FOOTER = 19;
}
