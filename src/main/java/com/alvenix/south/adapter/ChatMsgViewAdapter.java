/*
 * Renders chat messages in a list, using four row layouts picked by the entity's message type:
 * text or image, each from the other side or from the user. getView inflates a layout and a holder
 * for that type the first time. Recycled rows get their holder back from the view tag. Each row is
 * then filled with the send time and either text or a bitmap.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.south.R;
import com.alvenix.south.consts.Const;
import com.alvenix.south.bean.ChatMsgEntity;

import java.util.List;

/**
 * 聊天界面的消息内容填充类
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	/**
	 * ListView needs every value from getItemViewType to lie in 0 to 3, so the
	 * Const.MESSAGE_TYPE_* values must fit that range.
	 */
	private static final int ITEMCOUNT = 4;
	/**
	 * The caller's list is kept by reference, so changes to it must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ChatMsgEntity> coll;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		mInflater = LayoutInflater.from(context);

	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;

	}

	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		// The view type is the entity's own message type, with no mapping in between.
		return entity.getMessageType();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);

		int Type = getItemViewType(position);

		TextLeft textLeft = null;
		TextRight textRight = null;
		ImageLeft imgLeft = null;
		ImageRight imgRight = null;

		// ListView only hands back a convertView of the same view type, so the tag cast in the
		// else branch matches the holder created for that type.
		if (convertView == null) {
			switch (Type) {
			case Const.MESSAGE_TYPE_TEXT_LEFT: // 文本消息，对方的消息
				// Inflating with a null parent means the root layout params in the XML are not
				// applied.
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);
				textLeft = new TextLeft();
				textLeft.tv_sendtime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				textLeft.tv_chatcontent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				convertView.setTag(textLeft);

				break;

			case Const.MESSAGE_TYPE_TEXT_RIGHT:// 文本消息，本人的消息

				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
				textRight = new TextRight();
				textRight.tv_sendtime = (TextView) convertView
						.findViewById(R.id.tv_sendtime);
				textRight.tv_chatcontent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				convertView.setTag(textRight);
				break;

			case Const.MESSAGE_TYPE_IMAGE_LEFT: // 图片消息，对方的消息
				System.out.println("MESSAGE_TYPE_IMAGE_LEFT");
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_image_left, null);
				imgLeft = new ImageLeft();
				imgLeft.tv_sendtime_img_left = (TextView) convertView
						.findViewById(R.id.tv_sendtime_img_left);
				imgLeft.iv_chatcontent = (ImageView) convertView
						.findViewById(R.id.iv_chatcontent);
				convertView.setTag(imgLeft);

				break;

			case Const.MESSAGE_TYPE_IMAGE_RIGHT:// 图片消息，本人的消息

				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_image_right, null);
				imgRight = new ImageRight();
				imgRight.tv_sendtime_img_right = (TextView) convertView
						.findViewById(R.id.tv_sendtime_img_right);
				imgRight.iv_chatcontent = (ImageView) convertView
						.findViewById(R.id.iv_chatcontent);
				convertView.setTag(imgRight);
				break;

			}
		} else {
			switch (Type) {
			case Const.MESSAGE_TYPE_TEXT_LEFT: // 文本消息，对方的消息
				textLeft = (TextLeft) convertView.getTag();
				break;

			case Const.MESSAGE_TYPE_TEXT_RIGHT:// 文本消息，本人的消息

				textRight = (TextRight) convertView.getTag();
				break;

			case Const.MESSAGE_TYPE_IMAGE_LEFT: // 图片消息，对方的消息
				System.out.println("MESSAGE_TYPE_IMAGE_LEFT");
				imgLeft = (ImageLeft) convertView.getTag();
				break;

			case Const.MESSAGE_TYPE_IMAGE_RIGHT:// 图片消息，本人的消息

				imgRight = (ImageRight) convertView.getTag();
				break;

			}
		}

		// For a known type, only the holder matching that type is non-null at this point, and it
		// is the one used below.
		switch (Type) {
		case Const.MESSAGE_TYPE_TEXT_LEFT:
			textLeft.tv_sendtime.setText(entity.getDate());
			textLeft.tv_chatcontent.setText(entity.getMessage());

			break;
		case Const.MESSAGE_TYPE_TEXT_RIGHT:

			textRight.tv_sendtime.setText(entity.getDate());
			textRight.tv_chatcontent.setText(entity.getMessage());

			break;
		case Const.MESSAGE_TYPE_IMAGE_LEFT:
			if (entity == null) {
				System.out.println("null");
			}
			System.out.println(entity.toString());

			imgLeft.tv_sendtime_img_left.setText(entity.getDate());
			imgLeft.iv_chatcontent.setImageBitmap(entity.getPictrue());
			break;
		case Const.MESSAGE_TYPE_IMAGE_RIGHT:
			imgRight.tv_sendtime_img_right.setText(entity.getDate());
			if (entity.getPictrue() == null) {
				System.out.println("我发送的图片为空");
			}
			// When the bitmap is null the image view is simply cleared; the log line above only
			// records it.
			imgRight.iv_chatcontent.setImageBitmap(entity.getPictrue());
			break;

		}

		return convertView;
	}

	// 对方文本消息
	class TextLeft {
		public TextView tv_sendtime;
		public TextView tv_chatcontent;
		public ImageView iv_userhead;
	}

	// 本人文本消息
	class TextRight {
		public TextView tv_sendtime;
		public TextView tv_chatcontent;
		public ImageView iv_userhead;
	}

	// 对方图片消息
	class ImageLeft {
		public TextView tv_sendtime_img_left;
		public ImageView iv_chatcontent;
		public ImageView iv_userhead;
	}

	// 本人图片消息
	class ImageRight {
		public TextView tv_sendtime_img_right;
		public ImageView iv_chatcontent;
		public ImageView iv_userhead;
	}
    
}
