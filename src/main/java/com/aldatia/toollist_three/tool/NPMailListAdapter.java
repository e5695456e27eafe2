/*
 * Backs a list of mail rows with one ImageView per row. The constructor fixes the row count at one
 * less than the number of NPMailData entries. getView shows row page using entry page + 1, so
 * entry 0 never gets a row of its own. Tapping a row reports that entry index to the listener set
 * through setPreEventListListener. It does so only while NPBannerFragment.clickable is true, and
 * it clears that shared flag.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatia.toollist_three.data.NPMailData;
import com.aldatia.toollist_three.fragment.NPBannerFragment;

import java.util.List;

public class NPMailListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set to true on a row tap and shared statically.
	 */
	public static  Boolean imglistclick = false ;
	private int MailListSize ;
	private LayoutInflater inflater = null;
	private List<NPMailData> npMailDataList = null;
	public NPMailListAdapter(Context context, List<NPMailData>  npMailDataList) {
		this.context = context;
		this.npMailDataList = npMailDataList;
		// Each pass assigns the same value, so a list of 3 gives a count of 2. An empty list
		// leaves the count at 0.
		for (int i = 0; i <  npMailDataList.size(); i++) {
			MailListSize =npMailDataList.size()-1;
		}
	}
	public interface OnPreEventListListener{
		void onProcessListDoneEvent(int page, String Btnclick);
	}
	public OnPreEventListListener ListPreEventListener;
	public void setPreEventListListener(OnPreEventListListener listListener ){
		this.ListPreEventListener = listListener;
	}
	public int getCount() {
		return MailListSize;
	}
	public Object getItem(int page) {
		return npMailDataList.get(page);
	}
	public long getItemId(int page) {
		return page;
	}
	private int currentItem;
	public View getView(final int page, View convertView, ViewGroup parent) {
		// Row page maps to entry page + 1. With a count of size - 1, the last row reads the last
		// entry; for 3 entries, rows 0 and 1 read entries 1 and 2.
		int  nextPosition = page+1;
		Log.d("page","page = "+nextPosition);
		String Bantype= npMailDataList.get(nextPosition).getMailTitle();
		String Weburl = npMailDataList.get(nextPosition).getSendDate();
		Log.d("Testplay","page = "+nextPosition);
		Log.d("Testplay","Bantype = "+Bantype);
		Log.d("Testplay","Weburl = "+Weburl);
		// A new holder is built on each call; only Unreadiv is filled, from the row view itself.
		ViewHolder holder = new ViewHolder();
		// Uses convertView as an ImageView, creating one when the list passes null for a new row.
		if (convertView == null) {
			convertView = new ImageView(context);
		}
		holder.Unreadiv = (ImageView)convertView;
		convertView.setTag(holder);
		if (convertView != null){
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the shared flag makes further taps, here and in the banner pager, do
				// nothing until other code sets it back to true. The listener must be set before
				// the first tap.
				if (NPBannerFragment.clickable){
					NPBannerFragment.clickable = false;
					imglistclick = true ;
					ListPreEventListener.onProcessListDoneEvent(nextPosition,"ok");

				};
				if (NPBannerFragment.clickable){
					Log.d("clickable","true");
				}
				else if(!NPBannerFragment.clickable){
					Log.d("clickable","false");
				};
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView MailTitletxt;
		TextView MailSendtxt;
		ImageView Unreadiv;
	}

}
