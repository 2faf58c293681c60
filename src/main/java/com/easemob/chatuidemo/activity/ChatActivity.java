/*
 * Chat screen for one conversation. onCreate reads the chat type and account from the Intent and
 * loads every stored message into msgList through toEntity. It then marks them read and broadcasts
 * a refresh so the message list updates. A sent text goes to the same account, flagged as group
 * chat for the group type, and is added to the list only after the SDK reports success. Tapping a
 * message that carries forwarded-item attributes opens that item's screen.
 */
package com.easemob.chatuidemo.activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenix.south.R;
import com.alvenix.south.adapter.ChatMsgViewAdapter;
import com.alvenix.south.bean.ChatMsgEntity;
import com.alvenix.south.consts.Const;
import com.alvenix.utils.CommonUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * 聊天界面：chatType（1 单聊，2 群聊），userId 或 groupId（标题），imUserName（会话 id）
 */
public class ChatActivity extends Activity implements View.OnClickListener{

	/** 会话有变化时发出，MessageMain.MyRefreshUiBroadcast 收到后刷新消息列表 */
	public static final String ACTION_REFRESH_MESSAGES = "com.alvenix.south.action_refresh_messages";

	private int chatType;
	private String imUserName;
	private EMConversation conversation;
	private List<ChatMsgEntity> msgList = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// A missing chatType extra falls back to single chat. imUserName is both the conversation
		// id and the recipient of sent messages.
		chatType = getIntent().getIntExtra("chatType", Const.CHATTYPE_SINGLE);
		imUserName = getIntent().getStringExtra("imUserName");
		TextView backTextView = (TextView) findViewById(R.id.backTextView);
		// The title shows the groupId extra for group chat and the userId extra otherwise.
		backTextView.setText(getIntent().getStringExtra(chatType == Const.CHATTYPE_GROUP ? "groupId" : "userId"));
		backTextView.setOnClickListener(this);
		input = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(this);

		conversation = EMChatManager.getInstance().getConversation(imUserName);
		for (EMMessage message : conversation.getAllMessages()) {
			msgList.add(toEntity(message));
		}
		conversation.markAllMessagesAsRead();
		// setPackage keeps the refresh broadcast inside this app.
		sendBroadcast(new Intent(ACTION_REFRESH_MESSAGES).setPackage(getPackageName()));

		ListView listView = (ListView) findViewById(R.id.chat_list);
		adapter = new ChatMsgViewAdapter(this, msgList);
		listView.setAdapter(adapter);
		// Scrolls to the newest message.
		listView.setSelection(msgList.size() - 1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openItem(msgList.get(position));
			}
		});
	}

	private static ChatMsgEntity toEntity(EMMessage message) {
		String text = message.getBody() == null ? "" : message.getBody().getMessage();
		// A "type" attribute marks a forwarded item. Its title is appended to the text, and the id
		// and position attributes are kept for openItem.
		String itemType = message.getStringAttribute("type", null);
		if (itemType != null) {
			text = text + "\n【转发】" + message.getStringAttribute("title", "");
		}
		// Received messages go on the left and sent ones on the right. The time is getMsgTime
		// formatted in the device's time zone.
		ChatMsgEntity entity = new ChatMsgEntity(message.direct == EMMessage.Direct.RECEIVE ? Const.MESSAGE_TYPE_TEXT_LEFT
				: Const.MESSAGE_TYPE_TEXT_RIGHT, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date(message.getMsgTime())), text);
		entity.itemType = itemType;
		entity.itemId = message.getStringAttribute("id", null);
		entity.itemPosition = message.getIntAttribute("position", 0);
		return entity;
	}

	/**
	 * 打开转发的条目：公司快讯、会议/培训/人事制度、咨询；这些界面按类名打开
	 */
	private void openItem(ChatMsgEntity entity) {
		Intent intent = new Intent();
		// The screens are named by string, so the compiler does not catch a renamed class.
		if (Const.CompanyNew.equals(entity.itemType)) {
			intent.setClassName(this, "com.alvenix.south.activity.CompanyNewIem");
			intent.putExtra("position", entity.itemPosition);
		} else if (Const.Meetings.equals(entity.itemType) || Const.Train.equals(entity.itemType)
				|| Const.Personnel.equals(entity.itemType)) {
			intent.setClassName(this, "com.alvenix.south.activity.ClientNewsInfoForIdActivity");
			intent.putExtra("position", entity.itemPosition);
			intent.putExtra("type", entity.itemType);
		} else if (Const.Consult.equals(entity.itemType)) {
			intent.setClassName(this, "com.alvenix.south.activity.ConsultInfoActivity");
		} else {
			// Plain messages and unknown types open nothing.
			return;
		}
		intent.putExtra("id", entity.itemId);
		startActivity(intent);
	}

	private void send() {
		String text = input.getText().toString();
		// Blank or whitespace-only input sends nothing, but other text is sent untrimmed.
		if (text.trim().length() == 0) {
			return;
		}
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(imUserName);
		if (chatType == Const.CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The list and the input change through runOnUiThread, since views may only be
				// touched on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The input is cleared only on success, so after a failure the text stays
						// in the box for another try.
						input.setText("");
						msgList.add(toEntity(message));
						adapter.notifyDataSetChanged();
						sendBroadcast(new Intent(ACTION_REFRESH_MESSAGES).setPackage(getPackageName()));
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtils.makeCustomToast(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send:
			send();
			break;
		case R.id.backTextView:
			finish();
			break;
		default:
			break;
		}
	}

}
