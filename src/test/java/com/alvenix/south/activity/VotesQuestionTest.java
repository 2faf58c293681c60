package com.alvenix.south.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvenix.south.AppTest;
import com.alvenix.south.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VotesQuestionTest extends AppTest {

	private static QuestionListActivity open(int questionnaireId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class);
		intent.putExtra("questionnaireId", questionnaireId);
		QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
		LinearLayout questions = activity.findViewById(R.id.questionLayout);
		waitFor(() -> questions.getChildCount() > 0);
		return activity;
	}

	@Test
	public void eachKindOfQuestionMustBeAnsweredBeforeSending() {
		login("zhangwei", "123456");
		QuestionListActivity activity = open(2);
		assertEquals("食堂满意度调查", ((TextView) activity.findViewById(R.id.backTextView)).getText().toString());
		TextView submit = activity.findViewById(R.id.menuTextView);
		submit.performClick();
		waitForToast("请填写完整信息:您对饭菜口味满意吗");
		((RadioButton) activity.findViewById(212)).setChecked(true);
		submit.performClick();
		waitForToast("请填写完整信息:您希望增加哪些菜式");
		((CheckBox) activity.findViewById(222)).setChecked(true);
		submit.performClick();
		waitForToast("请填写完整信息:其他建议");
		LinearLayout questions = activity.findViewById(R.id.questionLayout);
		((EditText) questions.getChildAt(questions.getChildCount() - 1)).setText("  ");
		submit.performClick();
		waitForToast("请填写完整信息:其他建议");
		assertFalse(activity.isFinishing());
	}
}
