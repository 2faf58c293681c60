/*
 * Converts JSON reply strings into bean objects, one static method per bean type, each building a
 * new Gson and mapping the whole string onto that class. The methods differ only in how they treat
 * a reply that yields nothing. Two show a toast and return null, and three catch parse exceptions
 * and print them. The rest return whatever Gson gives, so a malformed string throws to the caller
 * and a null or empty one comes back as null.
 */
package com.alvenix.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvenix.south.bean.AddNewBean;
import com.alvenix.south.bean.ConsultInfoForIdBean;
import com.alvenix.south.bean.ContactToChoiceBean;
import com.alvenix.south.bean.ContactToGroup;
import com.alvenix.south.bean.FindPasswordBean;
import com.alvenix.south.bean.GsonMeettingBean;
import com.alvenix.south.bean.LoginBean;
import com.alvenix.south.bean.MainCompanyTrendsBean;
import com.alvenix.south.bean.MainInviteBean;
import com.alvenix.south.bean.MainSubmissionFragmentMainObjectBean;
import com.alvenix.south.bean.MeMyInviteBean;
import com.alvenix.south.bean.MeMyInviteItemBean;
import com.alvenix.south.bean.MeMyNumberBean;
import com.alvenix.south.bean.MeMyQuestionBean;
import com.alvenix.south.bean.MeMySubmissionFragmentBean;
import com.alvenix.south.bean.NewInfoForIdBean;
import com.alvenix.south.bean.NewMessageTipBean;
import com.alvenix.south.bean.PublishSolicitationGetBean;

public class URL2JsonUtils {
	/**
	 * Gson yields null for a null or empty string, which is the case that shows the toast; a
	 * malformed string throws out of fromJson before the check.
	 */
	public static GsonMeettingBean toJson(String json, Context context) {
		Gson gson = new Gson();
		GsonMeettingBean gsonMeetting = gson.fromJson(json, GsonMeettingBean.class);
		if (gsonMeetting == null) {
			CommonUtils.makeCustomToast(context, "错误！连接失败，请重试！", Toast.LENGTH_SHORT);
			gsonMeetting = null;
		}
		return gsonMeetting;
	}

	/**
	 * Same rule as toJson: the toast appears only for a null result, and the caller still gets
	 * null to test.
	 */
	public static NewInfoForIdBean toJsonNewsInfoForId(String json, Context context) {
		Gson gson = new Gson();
		NewInfoForIdBean gsonNews = gson.fromJson(json, NewInfoForIdBean.class);
		if (gsonNews == null) {
			CommonUtils.makeCustomToast(context, "错误！连接失败，请重试！", Toast.LENGTH_SHORT);
			gsonNews = null;
		}
		return gsonNews;
	}

	/**
	 * No toast or catch here, so the caller must handle both a null return for an empty reply and
	 * a parse exception.
	 */
	public static MeMyNumberBean toJsonFromMyNumber(String json, Context context) {
		Gson gson = new Gson();
		MeMyNumberBean meMyNumberBean = gson.fromJson(json, MeMyNumberBean.class);
		return meMyNumberBean;
	}

	public static MainCompanyTrendsBean toJsonFromCompany(String json, Context context) {
		Gson gson = new Gson();
		MainCompanyTrendsBean companyTrendsBean = gson.fromJson(json, MainCompanyTrendsBean.class);
		return companyTrendsBean;
	}

	public static NewMessageTipBean toJsonFromCheckNewMessageTip(String json) {
		// Starts as an empty bean, so a parse exception returns an object with default fields
		// rather than null.
		NewMessageTipBean newMessageTipBean = new NewMessageTipBean();
		try {
			Gson gson = new Gson();
			// A successful call replaces the default, so a null or empty reply still returns null
			// here.
			newMessageTipBean = gson.fromJson(json, NewMessageTipBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newMessageTipBean;
	}

	/**
	 * Null when the reply is empty or cannot be parsed; the callers check for it.
	 */
	public static ContactToChoiceBean toJsonFromContactAddress(String json) {
		ContactToChoiceBean contactToChoiceBean = null;
		// Catching Exception also covers Gson's syntax errors, so a malformed reply leaves the
		// null set above, and the stack trace is the only record of it.
		try {
			Gson gson = new Gson();
			contactToChoiceBean = gson.fromJson(json, ContactToChoiceBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contactToChoiceBean;
	}

	/**
	 * Null when the reply is empty or cannot be parsed; the callers check for it.
	 */
	public static ContactToGroup toJsonFromContactGroup(String json) {
		ContactToGroup contactToGroup = null;
		try {
			Gson gson = new Gson();
			// The group reply maps onto ContactToGroup as a whole; a failure is printed and
			// swallowed, leaving null.
			contactToGroup = gson.fromJson(json, ContactToGroup.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactToGroup;
	}

	/**
	 * Takes no Context and shows nothing, so a parse failure propagates as an exception to the
	 * caller.
	 */
	public static ConsultInfoForIdBean toJsonFromConsultInFoForId(String json) {
		Gson gson = new Gson();
		ConsultInfoForIdBean consultInfoForIdBean = gson.fromJson(json, ConsultInfoForIdBean.class);
		return consultInfoForIdBean;
	}

	public static MeMyQuestionBean toJsonFromMeMyQuestion(String json, Context context) {
		Gson gson = new Gson();
		MeMyQuestionBean meMyQuestionBean = gson.fromJson(json, MeMyQuestionBean.class);
		return meMyQuestionBean;
	}

	/**
	 * The login reply is returned as parsed, so a null or empty reply returns null rather than an
	 * empty LoginBean.
	 */
	public static LoginBean toJsonFromLogin(String json, Context context) {
		Gson gson = new Gson();
		LoginBean loginBean = gson.fromJson(json, LoginBean.class);
		return loginBean;
	}

	public static MeMySubmissionFragmentBean toJsonFromMySubmission(String json, Context context) {
		Gson gson = new Gson();
		MeMySubmissionFragmentBean mySubmission = gson.fromJson(json, MeMySubmissionFragmentBean.class);
		return mySubmission;
	}

	public static AddNewBean toJsonFromAddNew(String json, Context context) {
		Gson gson = new Gson();
		AddNewBean addNewBean = gson.fromJson(json, AddNewBean.class);
		return addNewBean;
	}

	public static PublishSolicitationGetBean toJsonFromInviteVote(String json, Context context) {
		Gson gson = new Gson();
		PublishSolicitationGetBean publishSolicitationGetBean = gson.fromJson(json, PublishSolicitationGetBean.class);
		return publishSolicitationGetBean;
	}

	public static MeMyInviteBean toJsonFromInvite(String json, Context context) {
		Gson gson = new Gson();
		MeMyInviteBean meMyInviteBean = gson.fromJson(json, MeMyInviteBean.class);
		return meMyInviteBean;
	}

	public static MainInviteBean toJsonFromMainInvite(String json, Context context) {
		Gson gson = new Gson();
		MainInviteBean mainInviteBean = gson.fromJson(json, MainInviteBean.class);
		return mainInviteBean;
	}

	public static FindPasswordBean toJsonFromFindPassword(String json) {
		Gson gson = new Gson();
		FindPasswordBean findPasswordBean = gson.fromJson(json, FindPasswordBean.class);
		return findPasswordBean;
	}

	public static MeMyInviteItemBean toJsonFromInviteItem(String json, Context context) {
		Gson gson = new Gson();
		MeMyInviteItemBean meMyInviteItemBean = gson.fromJson(json, MeMyInviteItemBean.class);
		return meMyInviteItemBean;
	}

	/**
	 * Like most methods here, no exception is caught, so a malformed reply reaches the caller.
	 */
	public static MainSubmissionFragmentMainObjectBean toJsonFromGetConsult(String json) {
		Gson gson = new Gson();
		MainSubmissionFragmentMainObjectBean getConsultBean = gson.fromJson(json,
                MainSubmissionFragmentMainObjectBean.class);
		return getConsultBean;
	}

}
