/*
 * Drop-down popup that lists area strings in a ListView, as wide as the view it is built for. Item
 * clicks go straight to the listener the caller passes in. The popup is focusable and
 * outside-touchable, so an outside tap or the back key closes it.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalmezo.platform.activity.DALLoginAreaAdapter;

import java.util.List;

@SuppressWarnings("deprecation")
public class DALCountryCodePopWindow extends PopupWindow {

	private Context context;
	private View view;
	private List<String> areaList;
	private DALLoginAreaAdapter adapter;
	
	public DALCountryCodePopWindow(View view, List<String> areaList, AdapterView.OnItemClickListener itemClickListener) {
		this.context = view.getContext();
		this.view = view;
		this.areaList = areaList;
		
		init(itemClickListener);
	}
	
	private void init(AdapterView.OnItemClickListener itemClickListener) {
		
		// Resets the configuration to defaults, such as font scale 1.0. The change is written into
		// the context's shared Resources, so other views using them see it as well.
		Resources resources = context.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());

		// getWidth is 0 until the anchor view has been laid out, so the popup must be built after
		// layout.
		setWidth(view.getWidth());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focus lets the popup take the back key; together with outside touch and the background
        // set below, taps outside dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        
		//若丢失popwindow交点，则下拉框视觉上消失，点击背部按钮也可以关闭下拉框
        setBackgroundDrawable(new ColorDrawable(0x00000000)); 
        ListView list = new ListView(context);
        setContentView(list);
        
        // The adapter wraps the list given to the constructor.
        adapter = new DALLoginAreaAdapter(context, areaList);
        list.setAdapter(adapter);
        // Nothing here dismisses the popup on a click; the caller's listener must do that if
        // wanted.
        list.setOnItemClickListener(itemClickListener);
	}

}
