/*
 * Shows search results as AddressUser rows with a user name and a rounded avatar. Tapping the
 * avatar opens ContactDetail, and tapping anywhere else on the row opens ChatActivity for a single
 * chat with that user's IM name and password. addData supplies both the rows and the Context both
 * intents start from, so it must run before any row can be tapped.
 */
package com.alvenix.south.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.consts.Const;
import com.alvenix.south.activity.ContactDetail;
import com.alvenix.south.bean.AddressUser;
import com.alvenix.south.bean.UserData;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;

import java.util.ArrayList;

public class ContactMainSearchAdapter extends BaseAdapter {
    /**
     * Public and replaced wholesale by addData; getCount treats null as zero rows.
     */
    public ArrayList<AddressUser> data = new ArrayList<AddressUser>();
    private DisplayImageOptions options;
    private Context context;

    public ContactMainSearchAdapter() {
        super();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_photo)
                .showImageForEmptyUri(R.drawable.profile_photo)
                .showImageOnFail(R.drawable.profile_photo)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true)
                .build();
    }

    /**
     * The list passed here must not be null, because its size is printed straight away; the caller
     * must call notifyDataSetChanged afterwards.
     */
    public void addData(ArrayList<AddressUser> data, Context context) {
        this.data = data;
        this.context = context;
        System.out.println("data = " + data.size());
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public AddressUser getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the item's root element are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.message_main_list, null);
            holder.userHeader = (ImageView) convertView.findViewById(R.id.message_main_list_header);
            holder.userName = (TextView) convertView.findViewById(R.id.message_main_list_username);
            convertView.setTag(holder);
        }
        // Read after both branches, so a freshly inflated view and a recycled one are bound the
        // same way through the stored holder.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.userName.setText(data.get(position).userName);
        ImageLoader.getInstance().displayImage(data.get(position).headImg,
                viewHolder.userHeader, options);

        // Listeners are rebuilt on every bind with this position captured, and they read data only
        // when tapped, so replacing the list between bind and tap makes the position point into
        // the new list.
        viewHolder.userHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserData userData = CheckUserNameOrImidReturnSomething
                        .checkUserNameReturnDetail(data.get(position).userName);
                Intent gotoDetail = new Intent(context, ContactDetail.class);
                gotoDetail.putExtra("chatType", Const.CHATTYPE_SINGLE);
                gotoDetail.putExtra("userId", data.get(position).userName);
                gotoDetail.putExtra("imUserName", data.get(position).webImName);
                gotoDetail.putExtra("imPassWord", data.get(position).webImPass);
                // When the user-name lookup finds nothing, the result's own id is sent instead.
                gotoDetail.putExtra("id", userData != null ? userData.getId() : data.get(position).id);
                context.startActivity(gotoDetail);
            }
        });
        // Taps on the avatar go to its own listener above, so only taps elsewhere on the row reach
        // this one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gotoChat = new Intent(context, ChatActivity.class);
                gotoChat.putExtra("chatType", Const.CHATTYPE_SINGLE);
                gotoChat.putExtra("userId", data.get(position).userName);
                gotoChat.putExtra("imUserName", data.get(position).webImName);
                // Unlike the other adapters, the user's stored IM password is passed here rather
                // than 0.
                gotoChat.putExtra("imPassWord", data.get(position).webImPass);
                context.startActivity(gotoChat);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView userHeader;
        TextView userName;
    }
}
