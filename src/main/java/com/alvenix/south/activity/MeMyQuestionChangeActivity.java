/*
 * Edits a submitted question. The question's id and time arrive in the intent, a radio group sets
 * a type code, and the send button issues a GET with all values in the query string on a
 * background thread. The handler checks the reply. On success it opens the consultation detail
 * screen with the edited title and content plus the original time. The screen closes on every
 * reply.
 */
package com.alvenix.south.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.alvenix.south.R;
import com.alvenix.south.application.MyApplication;
import com.alvenix.south.bean.AddNewBean;
import com.alvenix.south.consts.Const;
import com.alvenix.south.consts.URLS;
import com.alvenix.utils.CommonUtils;
import com.alvenix.utils.NetThread;
import com.alvenix.utils.URL2JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MeMyQuestionChangeActivity extends BaseActivity implements OnClickListener {

	private EditText titleEt,contentEt;
	private String id;
	/**
	 * Stays empty until a radio choice is made, and in that case is sent as an empty type
	 * parameter.
	 */
	private String type = "";
	String title;
	String content;
	private String time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_my_question_change_activity);
		init();
		
	}

	private void init() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		time = intent.getStringExtra("time");
		
		titleEt = (EditText) findViewById(R.id.me_my_question_change_changeTitle);
		contentEt = (EditText) findViewById(R.id.me_my_question_change_changeContent);
		View sendBtn = findViewById(R.id.me_my_question_change_send);
		
		RadioGroup rg = (RadioGroup) findViewById(R.id.me_my_question_change_rg_activity);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button maps to "0" for people and "1" for administration. Any other
				// id, including -1 when the group is cleared, maps to "2".
				int rbId = group.getCheckedRadioButtonId();
				
				switch (rbId) {
				case R.id.me_my_question_change_activity_rb_people:
					type = "0";
					break;
				case R.id.me_my_question_change_activity_rb_administration:
					type = "1";
					break;
				default:
					type = "2";
					break;
				}
				
			}
		});
		
		sendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the send view is registered, so any click sends. The title and content are kept in
		// fields so the handler can pass them on.
		title = titleEt.getText().toString();
		content = contentEt.getText().toString();
		String query;
		try {
			// user text is encoded so it cannot break the query string
			query = "?userId="+((MyApplication)getApplication()).getCurrentUserId()+"&type="+type+"&title="+URLEncoder.encode(title, "UTF-8")+"&content="+URLEncoder.encode(content, "UTF-8")+"&id="+id;
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding fails, the method returns without sending any request.
			e.printStackTrace();
			return;
		}
		// The constant is passed as the message tag; the handler reads only msg.obj.
		new Thread(new NetThread.GetDataThread(handler, URLS.MeMyQuestionChangeGet()+query, Const.ME_MY_QUESTION)).start();
		
	}

	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			String json = (String) msg.obj;

			AddNewBean bean = URL2JsonUtils.toJsonFromAddNew(json, MeMyQuestionChangeActivity.this);
			System.out.println(json);
			// Writing "200".equals(...) avoids a null pointer when retCode is missing.
			if(bean != null && "200".equals(bean.retCode)){
				CommonUtils.makeCustomToast(MeMyQuestionChangeActivity.this,
						"修改完成！", Toast.LENGTH_SHORT);
				Intent goBack = new Intent(MeMyQuestionChangeActivity.this,MyConsultInfoActivity.class);
				goBack.putExtra("title", title);
				goBack.putExtra("content", content);
				goBack.putExtra("time", time);
				startActivity(goBack);
				finish();
			}else{
				CommonUtils.makeCustomToast(MeMyQuestionChangeActivity.this,
						"修改错误！请稍后再试！", Toast.LENGTH_SHORT);
				// A failed or unparseable reply also closes the screen, so the user returns to the
				// previous one.
				finish();
			}
		};

	};
}
