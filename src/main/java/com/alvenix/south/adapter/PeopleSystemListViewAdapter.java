/*
 * Supplies rows of the main_people_system_item layout for a list of strings. getView inflates the
 * layout fresh each time and puts no data in it, so only the row count depends on the data.
 */
package com.alvenix.south.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvenix.south.R;

import java.util.ArrayList;

public class PeopleSystemListViewAdapter extends BaseAdapter{
	
	private ArrayList<String> data;
	
	private class ViewHolder{
		
		private TextView author;
		
		private TextView time;
		
		private TextView content;
		
		private TextView commentcount;
		
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller refreshes the list.
	 */
	public void addData(ArrayList<String> data){
		
		this.data = data;
		
	}
	
	@Override
    public int getCount() {
		if(data != null){

				return data.size();
			}
		else{
		
				System.out.println("返回20");
				// With no list set, the adapter reports 20 rows, so the list shows 20 empty
				// layouts.
				return 20;
		}
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		System.out.println("到了这里，返回过convertview");
		
		// A new view is inflated on every call and convertView is never reused.
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.main_people_system_item, parent, false);
		
	}

}
