/*
 * Loads a questionnaire by its id from the server and builds a question screen from it. Once the
 * answers are filled in, it packs them into JSON and posts them back. onCreate runs init to find
 * the views and attach the click handler, then initValue runs a GET, parses the body into
 * questionBean and calls initLayout. initLayout adds the widgets for each subject and fills views
 * in subject order. A tap on the menu view runs complete, which reads views by the same index,
 * stops with a toast at the first unanswered subject, and otherwise hands the JSON to
 * completeHttp. Both requests share one dialog field.
 */
package com.alvenix.south.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.QuestionBean;
import com.alvenix.south.bean.SubAnswerBean;
import com.alvenix.south.bean.SubjectBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.ToastPrompt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity {

	LinearLayout questionLayout;

	TextView backTextView;
	/**
	 * Stays null until a successful GET is parsed; while it is null, complete() sends nothing.
	 */
	QuestionBean questionBean;
	/**
	 * 问卷ID
	 */
	int questionnaireId;

	/**
	 * One entry per subject, in subject order: a single EditText for a text answer, every CheckBox
	 * for a multi-choice subject, a single RadioGroup for a single-choice subject, or nothing for a
	 * subject of another type.
	 * complete() reads it by the same subject index, so the two loops must walk subjectList in the
	 * same order.
	 */
	ArrayList<ArrayList<View>> views = new ArrayList<ArrayList<View>>();

	/**
	 * Each request assigns a new dialog here, and its callbacks dismiss whichever dialog is
	 * current.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before initValue, because initLayout, reached from the GET callback, uses
		// questionLayout and backTextView.
		setContentView(R.layout.activity_question_list);
		app = (MyApplication) getApplication();
		init();
		initValue();
	}

	/**
	 * Supplies the current user id that complete() sends.
	 */
	MyApplication app;

	private void init() {
		questionLayout = (LinearLayout) findViewById(R.id.questionLayout);

		backTextView = (TextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(onClickListener);
		TextView menuTextView = (TextView) findViewById(R.id.menuTextView);
		menuTextView.setOnClickListener(onClickListener);
	}

	private void initValue() {
		// Defaults to 0 when the intent carries no such extra.
		questionnaireId = getIntent().getIntExtra("questionnaireId", 0);
		String url = URLS.getQuestionList(questionnaireId);
		System.out.println(url);
		// With no connection no request is made, so the screen stays empty and the menu tap does
		// nothing.
		if (!NetThread.isConnect(this)) {
			NetThread.showConnectError(this);
		} else {
			dialog = ProgressDialog.show(this, "请稍等", "问卷调查获取中。");
			// Cancelling only closes the dialog; the request still runs and its callback still
			// fires.
			dialog.setCancelable(true);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String message) {
					System.out.println(message);
					if (dialog != null) {
						dialog.dismiss();
					}
					ToastPrompt.Show(QuestionListActivity.this, exception,
							message);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						Gson gson = new Gson();
						// A body that Gson cannot map throws here and falls to the generic error
						// toast below.
						questionBean = gson.fromJson(responseInfo.result,
								QuestionBean.class);
						// Widgets are built only for the success code; any other code shows the
						// server's retMsg.
						if (questionBean.getRetCode() == Const.RES_SUCCESS_CODE) {
							initLayout();
						} else {
							CommonUtils.makeCustomToast(
									QuestionListActivity.this,
									questionBean.getRetMsg(), Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtils.makeCustomToast(QuestionListActivity.this,
								"返回数据异常，请稍后再试。", Toast.LENGTH_SHORT);
					}

				}
			});
		}
	}

	private void completeHttp(String json) {
		if (!NetThread.isConnect(this)) {
			NetThread.showConnectError(this);
		} else {
			dialog = ProgressDialog.show(this, "请稍等", "问卷调查上传中。");
			dialog.setCancelable(true);
			System.out.println(json);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			// The whole answer document goes as the single form field "data".
			requestParams.addBodyParameter("data", json);
			httpUtils.send(HttpRequest.HttpMethod.POST, URLS.doneQuestionnaire(),
					requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String message) {
							if (dialog != null) {
								dialog.dismiss();
							}
							ToastPrompt.Show(QuestionListActivity.this,
									exception, message);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							if (dialog != null) {
								dialog.dismiss();
							}
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// A body without retCode makes getInt throw, which shows the
								// upload-failed toast.
								if (jsonObject.getInt("retCode") == Const.RES_SUCCESS_CODE) {
									// Result code 11 tells the starting activity that the
									// submission was accepted.
									setResult(11);
									finish();
								} else {
									CommonUtils.makeCustomToast(
											QuestionListActivity.this,
											jsonObject.getString("retMsg"), Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								CommonUtils.makeCustomToast(
										QuestionListActivity.this,
										"上传调查问卷失败，请稍后再试。", Toast.LENGTH_SHORT);
							}

						}
					});
		}

	}

	/**
	 * Shared by the back view, which just closes the screen, and the menu view, which submits.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backTextView:
				finish();
				break;
			case R.id.menuTextView:
				complete();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 遍历所有问题，获取答案，把答案封装成json，在程序中请求接口
	 */
	private void complete() {
		// Any exception while building the JSON is only printed, so nothing is sent and no message
		// is shown.
		try {
			if (this.questionBean != null) {
				JSONObject jsonObject = new JSONObject();
				// The user id is converted with Integer.valueOf, so a non-numeric id throws and
				// the submission is abandoned.
				jsonObject.put("userId", Integer.valueOf(app.getCurrentUserId()));
				jsonObject.put("questionnaireId", questionnaireId);
				JSONArray mSubject = new JSONArray();
				// The array is attached before it is filled; org.json keeps the reference, so
				// later entries still appear in the output.
				jsonObject.put("subject", mSubject);
				ArrayList<SubjectBean> subjectList = questionBean
						.getResultQuestion().getSubjectList();
				for (int i = 0; i < subjectList.size(); i++) {
					JSONObject subject = new JSONObject();
					mSubject.put(subject);
					SubjectBean mSubjectBean = subjectList.get(i);
					// 1 单选 2多选 3 问答
					String subType = mSubjectBean.getSubType();
					subject.put("subjectId", mSubjectBean.getSubId());
					// subType goes out as a number, so a non-numeric type throws here and abandons
					// the whole submission.
					subject.put("subType", Integer.valueOf(subType));
					JSONArray mSubjectAnswer = new JSONArray();
					subject.put("subjectAnswer", mSubjectAnswer);
					// A text answer sends an empty answerId and the trimmed text as content, so
					// whitespace-only input counts as unanswered.
					if (subType.equals("3")) {
						// Skips reading widgets when views has no entry at this index.
						if (i < views.size()) {
							EditText editText = (EditText) views.get(i).get(0);
							String text = editText.getText().toString().trim();
							if (text.equals("")) {
								CommonUtils.makeCustomToast(this, "请填写完整信息:"
										+ mSubjectBean.getQuestion(), Toast.LENGTH_SHORT);
								return;
							} else {
								JSONObject stringanswers = new JSONObject();
								stringanswers.put("answerId", "");
								stringanswers.put("content", text);
								mSubjectAnswer.put(stringanswers);
							}
						}

					} else if (subType.equals("2")) {
						if (i < views.size()) {
							boolean isChecked = false;
							ArrayList<View> checkBoxView = views.get(i);
							// Each checked box adds one entry whose answerId is the view id that
							// checkboxLinear set. For example, checking the boxes with ids 7 and 9
							// yields two entries.
							for (int j = 0; j < checkBoxView.size(); j++) {
								CheckBox checkBox = (CheckBox) checkBoxView
										.get(j);
								if (checkBox.isChecked()) {
									isChecked = true;
									JSONObject jObject = new JSONObject();
									jObject.put("answerId", checkBox.getId());
									jObject.put("content", "");
									mSubjectAnswer.put(jObject);
								}
								System.out.println(checkBox.getId() + " / "
										+ checkBox.isChecked());
							}
							// A multi-choice subject needs at least one checked box.
							if (!isChecked) {
								CommonUtils.makeCustomToast(this, "请填写完整信息:"
										+ mSubjectBean.getQuestion(), Toast.LENGTH_SHORT);
								return;
							}
						}
						System.out.println("------------");
					} else if (subType.equals("1")) {
						if (i < views.size()) {
							RadioGroup radioGroup = (RadioGroup) views.get(i)
									.get(0);
							// A value of -1 means no button in the group is selected.
							if (radioGroup.getCheckedRadioButtonId() == -1) {
								CommonUtils.makeCustomToast(this, "请填写完整信息:"
										+ mSubjectBean.getQuestion(), Toast.LENGTH_SHORT);
								return;
							} else {
								JSONObject jObject = new JSONObject();
								// The checked button's id is the answerId that radioLinear gave
								// it.
								jObject.put("answerId",
										radioGroup.getCheckedRadioButtonId());
								jObject.put("content", "");
								mSubjectAnswer.put(jObject);
							}
						}

					}
				}
				// Reached only when every subject passed its check.
				completeHttp(jsonObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subjects whose subType is not "1", "2" or "3" get no widgets and an empty entry in views.
	 */
	private void initLayout() {
		if (this.questionBean != null) {
			// The questionnaire title replaces the back view's text.
			backTextView.setText(questionBean.getResultQuestion().getTitle());
			ArrayList<SubjectBean> subjectList = questionBean
					.getResultQuestion().getSubjectList();
			for (int i = 0; i < subjectList.size(); i++) {
				SubjectBean mSubjectBean = subjectList.get(i);
				// 1 单选 2多选 3 问答
				String subType = mSubjectBean.getSubType();
				if (subType.equals("3")) {
					// The number passed is i + 1 so that labels count from 1, for example "1.",
					// "2.".
					answersLinear(mSubjectBean, i + 1);
				} else if (subType.equals("2")) {
					checkboxLinear(mSubjectBean, i + 1);
				} else if (subType.equals("1")) {
					radioLinear(mSubjectBean, i + 1);
				} else {
					// Adding an empty entry keeps each views index equal to its subject index.
					views.add(new ArrayList<View>());
				}
			}
		}

	}

	/**
	 * 问答
	 * 
	 * @param mSubjectBean
	 * @param num
	 */
	private void answersLinear(SubjectBean mSubjectBean, int num) {
		TextView textView = new TextView(this);
		// The label is the number, a dot, then the question, for example "3.question".
		textView.setText(num + "." + mSubjectBean.getQuestion());
		textView.setTextSize(18);
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setPadding(0, 10, 0, 10);
		questionLayout.addView(textView);

		EditText editText = new EditText(this);
		editText.setHint(mSubjectBean.getQuestion());
		// The field shows five lines, and its hint repeats the question text.
		editText.setLines(5);
		editText.setBackgroundColor(Color.parseColor("#F2F2F2"));
		editText.setGravity(Gravity.LEFT);
		ArrayList<View> editTextView = new ArrayList<View>();
		editTextView.add(editText);
		// The entry holds exactly one element, which complete() reads at index 0.
		views.add(editTextView);
		questionLayout.addView(editText);
	}

	/**
	 * 多选button
	 * 
	 * @param mSubjectBean
	 * @param num
	 */
	private void checkboxLinear(SubjectBean mSubjectBean, int num) {
		TextView textView = new TextView(this);
		textView.setText(num + "." + mSubjectBean.getQuestion() + "(多选)");
		textView.setTextSize(18);
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setPadding(0, 10, 0, 10);
		questionLayout.addView(textView);

		ArrayList<SubAnswerBean> subAnswer = mSubjectBean.getSubAnswer();
		ArrayList<View> checkBoxView = new ArrayList<View>();
		for (SubAnswerBean subAnswerBean : subAnswer) {
			CheckBox checkBox = new CheckBox(this);
			checkBox.setText(subAnswerBean.getAnswer());
			// The view id is set to the answerId so that complete() can read it back through
			// getId().
			checkBox.setId(subAnswerBean.getAnswerId());
			questionLayout.addView(checkBox);
			checkBoxView.add(checkBox);
		}
		views.add(checkBoxView);
	}

	/**
	 * 单选按钮
	 * 
	 * @param mSubjectBean
	 * @param num
	 */
	private void radioLinear(SubjectBean mSubjectBean, int num) {
		TextView textView = new TextView(this);
		textView.setText(num + "." + mSubjectBean.getQuestion() + "(单选)");
		textView.setTextSize(18);
		textView.setTextColor(Color.parseColor("#666666"));
		textView.setPadding(0, 10, 0, 10);
		questionLayout.addView(textView);

		ArrayList<SubAnswerBean> subAnswer = mSubjectBean.getSubAnswer();
		// Buttons inside one RadioGroup exclude each other, so at most one can be checked.
		RadioGroup radioGroup = new RadioGroup(this);
		questionLayout.addView(radioGroup);
		for (SubAnswerBean subAnswerBean : subAnswer) {
			RadioButton radioButton = new RadioButton(this);
			// The view id doubles as the answerId, which getCheckedRadioButtonId() returns in
			// complete().
			radioButton.setId(subAnswerBean.getAnswerId());
			radioButton.setText(subAnswerBean.getAnswer());
			radioGroup.addView(radioButton);
		}
		ArrayList<View> radioGroupView = new ArrayList<View>();
		radioGroupView.add(radioGroup);
		// The group, not its buttons, is stored, because complete() needs only the checked id.
		views.add(radioGroupView);
	}
}
