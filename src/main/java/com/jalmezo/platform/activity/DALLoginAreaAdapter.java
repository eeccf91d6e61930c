/*
 * Supplies a list adapter that shows each string of the given list as the text of one row, built
 * from a row layout with one TextView. getView reuses the recycled row Android passes in, together
 * with the ViewHolder stored as its tag, so the TextView lookup runs only when a row is first
 * inflated.
 */
package com.jalmezo.platform.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmezo.platform.common.DALUtils;

import java.util.List;

public class DALLoginAreaAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    
    public DALLoginAreaAdapter(Context context, List<String> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are unique within the list but change when entries
        // are inserted or removed.
        return position;
    }

    /**
     * Holds the row's TextView; attached to the row with setTag and read back when the row is
     * recycled.
     */
    private class ViewHolder {
        private TextView countryCodeTv;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        View view = convertView;
        
		
			if(convertView == null){
				holder = new ViewHolder();
				// The context must be an Activity, or this cast throws ClassCastException; layout
				// and view ids are resolved through DALUtils from the given names.
				view = ((Activity) context).getLayoutInflater().inflate(DALUtils.getLayoutByR(context,"dal_item_country_code"), null);
				holder.countryCodeTv = (TextView)view.findViewById(DALUtils.getViewByR(context,"country_code_tv"));
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
		
        // A null list entry would throw NullPointerException here through toString.
        holder.countryCodeTv.setText(getItem(position).toString());
        return view;
    }
}
