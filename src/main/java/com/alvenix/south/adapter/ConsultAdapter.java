/*
 * Binds a list of ConsultInfoData items to rows that show content, title, the author (in two text
 * views), a reformatted creation time and a rounded avatar loaded through Universal Image Loader.
 * Rows are recycled through a ViewHolder kept as each view's tag. Tapping the avatar looks the
 * author string up as a user name and, only when a user record is found, starts ContactDetail with
 * single-chat extras taken from that record.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alvenix.south.R;
import com.alvenix.south.consts.Const;
import com.alvenix.south.activity.ContactDetail;
import com.alvenix.south.bean.ConsultInfoData;
import com.alvenix.south.bean.UserData;
import com.alvenix.utils.CheckUserNameOrImidReturnSomething;
import com.alvenix.utils.TimeProcess;

import java.util.ArrayList;
import java.util.List;

public class ConsultAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up after notifyDataSetChanged; the list passed in must
     * not be null, since getCount and getView read it directly.
     */
    private List<ConsultInfoData> consultInfoDatas = new ArrayList<ConsultInfoData>();
    LayoutInflater inflater;
    DisplayImageOptions options;
    Context context;

    public ConsultAdapter(Context context, List<ConsultInfoData> consultInfoDatas) {
        super();

        this.consultInfoDatas = consultInfoDatas;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // The placeholder profile_photo covers loading, an empty URI and a failed load; bitmaps
        // are cached in memory and on disk, decoded with an integer sample size, and drawn with a
        // corner radius of 10.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_photo)
                .showImageForEmptyUri(R.drawable.profile_photo)
                .showImageOnFail(R.drawable.profile_photo)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(10)).considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {

        return consultInfoDatas.size();

    }

    @Override
    public Object getItem(int position) {

        // This always returns null, so code that needs the ConsultInfoData for a row has to read
        // it from the list it passed in, at the same position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but attachToRoot false keeps the layout params from the
            // list while leaving the ListView to add the row itself.
            convertView = inflater.inflate(R.layout.main_question_item, parent, false);
            holder.content = (TextView) convertView.findViewById(R.id.main_quesition_item_content);
            holder.author = (TextView) convertView.findViewById(R.id.main_quesition_item_author);
            holder.time = (TextView) convertView.findViewById(R.id.main_quesition_item_time);
            holder.title = (TextView) convertView.findViewById(R.id.main_quesition_item_title);
            holder.authorTextView = (TextView) convertView.findViewById(R.id.authorTextView);
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Held final so the click listener below can reach it; the listener is replaced on every
        // bind, so a recycled row always opens the item it currently shows.
        final ConsultInfoData consultInfoData = consultInfoDatas.get(position);
        holder.content.setText(consultInfoData.getContent());
        // The raw creation-time string goes through TimeProcess.changeDataStyle before display.
        holder.time.setText(TimeProcess.changeDataStyle(consultInfoData.getCreateTimeStr()));
        holder.author.setText(consultInfoData.getAuthor());
        holder.title.setText(consultInfoData.getTitle());
        holder.authorTextView.setText(consultInfoData.getAuthor());
        ImageLoader.getInstance().displayImage(consultInfoData.getHeadImg(), holder.headImageView,
                options);
        holder.headImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail lookup uses the author string as the user name; its id and web IM
                // name become extras for the detail screen. An author not among the contacts
                // opens nothing.
                UserData userData = CheckUserNameOrImidReturnSomething
                        .checkUserNameReturnDetail(consultInfoData.getAuthor());
                if (userData == null) {
                    return;
                }
                Intent gotoDetail = new Intent(context, ContactDetail.class);
                gotoDetail.putExtra("chatType", Const.CHATTYPE_SINGLE);
                gotoDetail.putExtra("userId", consultInfoData.getAuthor());
                gotoDetail.putExtra("imUserName", userData.getWebImUserName());
                // The password extra is the int 0 here, not a string.
                gotoDetail.putExtra("imPassWord", 0);
                gotoDetail.putExtra("id", userData.getId());
                context.startActivity(gotoDetail);
            }
        });
        return convertView;
    }

    private class ViewHolder {

        private TextView authorTextView, content, author, title, time;
        ImageView headImageView;
    }

}
