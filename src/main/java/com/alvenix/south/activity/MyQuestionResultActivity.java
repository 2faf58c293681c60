/*
 * Fetches the results of one questionnaire, identified by an intent extra, and shows its questions
 * and answer tallies as a read-only column of text views. onCreate sets up the views and reads the
 * id, then getData requests the result over HTTP. On a success code the parsed bean is kept in
 * questionBean, and initLayout appends one block per subject to questionLayout. Free-answer
 * questions are clickable and open AnswerResultActivity with the subject id stored in the view's
 * tag; choice questions list their options with a letter prefix.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alvenix.south.R;
import com.alvenix.south.bean.QuestionBean;
import com.alvenix.south.bean.SubAnswerBean;
import com.alvenix.south.bean.SubjectBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;

import java.util.ArrayList;

public class MyQuestionResultActivity extends BaseActivity{
	
	int questionnaireId;// 问卷ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
		setContentView(R.layout.activity_my_questionn_result);
		// init must run first, because getData builds its URL from questionnaireId and the success
		// path adds views to questionLayout, and init sets both.
		init();
		getData();
	}

	private void init() {
		ImageView imageView = (ImageView) findViewById(R.id.forwardImageView);
		imageView.setVisibility(View.GONE);
		
		imageView = (ImageView) findViewById(R.id.bottonBackButton);
		imageView.setOnClickListener(onClickListener);
		
		questionLayout = (LinearLayout) findViewById(R.id.questionLayout);
		
		// A missing extra leaves the id at 0, which is still sent in the request.
		questionnaireId = getIntent().getIntExtra("questionnaireId", 0);
	}

	private void getData() {
		String url = URLS.questionnResult(questionnaireId);
		System.out.println(url);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				try {
					Gson gson = new Gson();
					questionBean = gson.fromJson(responseInfo.result, QuestionBean.class);
					
					// Any other code shows the server's message and leaves the layout empty; a
					// parse failure or a null field throws into the catch below, which shows a
					// generic toast instead.
					if (questionBean.getRetCode() == Const.RES_SUCCESS_CODE) {
						initLayout();
					}else {
						CommonUtils.makeCustomToast(MyQuestionResultActivity.this, questionBean.getRetMsg(), Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.makeCustomToast(MyQuestionResultActivity.this, "返回数据异常，请稍后再试。", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	QuestionBean questionBean;

	LinearLayout questionLayout;

	/**
	 * Option letters are picked by index; in radioLinear and checkboxLinear, options past the
	 * twelfth fall back to "z".
	 */
	String[] No = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L" };

	private void initLayout() {
		if (questionBean != null) {
			ArrayList<SubjectBean> subjectBeans = questionBean.getResultQuestion().getSubjectList();

			// The number shown is the subject's list position plus one, so a subject of an unknown
			// type is skipped but still uses a number: if the second of three has type "4", the
			// third is labelled "3.".
			for (int i = 0; i < subjectBeans.size(); i++) {
				SubjectBean bean = subjectBeans.get(i);
				String type = bean.getSubType();
				if (type.equals("3")) {
					answersLinear(bean, i + 1);
				} else if (type.equals("2")) {
					checkboxLinear(bean, i + 1);
				} else if (type.equals("1")) {
					radioLinear(bean, i + 1);
				}
			}
		}
	}
	
	/**
	 * 问答
	 */
	private void answersLinear(SubjectBean bean, int i) {
		TextView textView = new TextView(this);
		textView.setText(i + "." + bean.getQuestion()+"(问答)");
		textView.setTextSize(18);
		textView.setTextColor(0xff666666);
		textView.setPadding(0, 10, 0, 10);
		// The subject id is stored as the tag so the shared listener can pass it on; only these
		// free-answer views get a tag and a click handler.
		textView.setTag(Integer.valueOf(bean.getSubId()));
		textView.setOnClickListener(onClickListener);
		questionLayout.addView(textView);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bottonBackButton:
				finish();
				break;

			// Every view other than the back button lands here, and the tag is turned back into an
			// int through its string form, e.g. Integer 57 becomes "57" and then 57.
			default:
				Intent intent = new Intent(MyQuestionResultActivity.this, AnswerResultActivity.class);
				
				intent.putExtra("subjectId", Integer.parseInt(String.valueOf(v.getTag())));
				
				startActivity(intent);
				break;
			}
		}
	};

	private void radioLinear(SubjectBean bean, int i) {
		TextView textView = new TextView(this);
		textView.setText(i + "." + bean.getQuestion()+"(单选)");
		textView.setTextSize(18);
		textView.setTextColor(0xff666666);
		textView.setPadding(0, 10, 0, 10);
		questionLayout.addView(textView);

		ArrayList<SubAnswerBean> subAnswerBeans = bean.getSubAnswer();

		for (int j = 0; j < subAnswerBeans.size(); j++) {
			String no = "z";
			if (j < No.length) {
				no = No[j];
			}

			TextView answerTextView = new TextView(this);
			// Each line shows the letter, then the option's result in brackets, then the option
			// text; the first option reads "A   (result)answer".
			answerTextView.setText(no + "   (" + subAnswerBeans.get(j).getResult() + ")" + subAnswerBeans.get(j).getAnswer());
			answerTextView.setTextSize(18);
			answerTextView.setTextColor(0xff858585);
			answerTextView.setPadding(10, 10, 0, 10);
			questionLayout.addView(answerTextView);
		}
	}

	private void checkboxLinear(SubjectBean bean, int i) {
		TextView textView = new TextView(this);
		textView.setText(i + "." + bean.getQuestion()+"(多选)");
		textView.setTextSize(18);
		textView.setTextColor(0xff666666);
		textView.setPadding(0, 10, 0, 10);
		questionLayout.addView(textView);
		
		ArrayList<SubAnswerBean> subAnswerBeans = bean.getSubAnswer();

		for (int j = 0; j < subAnswerBeans.size(); j++) {
			String no = "z";
			if (j < No.length) {
				no = No[j];
			}

			TextView answerTextView = new TextView(this);
			// The layout is the same as for single choice; only the header suffix differs.
			answerTextView.setText(no + "   (" + subAnswerBeans.get(j).getResult() + ")" + subAnswerBeans.get(j).getAnswer());
			answerTextView.setTextSize(18);
			answerTextView.setTextColor(0xff858585);
			answerTextView.setPadding(10, 10, 0, 10);
			questionLayout.addView(answerTextView);
		}
		
	}
}
