/*
 * Lists GroupDetail entries, each row showing a group name and a rounded group picture loaded
 * through Universal Image Loader, plus a checkbox when built for multiple choice. addData swaps in
 * the whole list. getItem and getGroupId read from that list by position, and getView binds a row
 * from it, reusing recycled views through a ViewHolder tag.
 */
package com.alvenix.south.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.bean.GroupDetail;

import java.util.ArrayList;

public class ContactGroupChatListViewAdapter extends BaseAdapter {
    private ArrayList<GroupDetail> groupList = new ArrayList<GroupDetail>();
    DisplayImageOptions options;
    boolean isMultipleChoice;
    public ContactGroupChatListViewAdapter(boolean isMultipleChoice) {
        super();
        this.isMultipleChoice = isMultipleChoice;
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
     * Replaces the list reference without notifying the ListView, so the caller must call
     * notifyDataSetChanged; a null list is tolerated by getCount, which then reports 0 rows.
     */
    public void addData(ArrayList<GroupDetail> groupList) {
        this.groupList = groupList;
    }

    /**
     * The position must be within the current list.
     */
    public String getGroupId(int position) {

        return groupList.get(position).groupId;
    }

    @Override
    public int getCount() {
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public GroupDetail getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is created on every call, but it is used only for a newly inflated view;
        // a recycled view supplies the holder stored in its tag instead.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.contact_choice_groupchat_item, parent, false);
            holder.groupName = (TextView) convertView.findViewById(R.id.contact_main_groupitem_text);
            holder.multipleCheckBox = (CheckBox) convertView.findViewById(R.id.multipleCheckBox);
            holder.groupHeaderPicture = (ImageView) convertView
                    .findViewById(R.id.contact_choice_groupchat_item_pic_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row keeps the visibility from its last use.
        if(isMultipleChoice) {
            holder.multipleCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.multipleCheckBox.setVisibility(View.GONE);
        }
        holder.groupName.setText(groupList.get(position).groupName);
        System.out.println("groupList.get(position).picture" + groupList.get(position).picture
                + ",option:" + options);
        // A null or empty picture URI falls back to profile_photo through the options.
        ImageLoader.getInstance().displayImage(groupList.get(position).picture,
                holder.groupHeaderPicture, options);
        return convertView;
    }

    private class ViewHolder {
        /**
         * 是否选择多个checkbox
         */
        CheckBox multipleCheckBox;
        TextView groupName;
        ImageView groupHeaderPicture;
    }
}
