/*
 * CountDownTimer that shows the remaining seconds on a TextView and makes it unclickable while
 * counting. When the count ends it shows the given text, or a fixed default, and makes the view
 * clickable again.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalmezo.platform.common.DALUtils;

public class DALCountDownBt extends CountDownTimer {
	private TextView mTextView;
	private String content;
	private Context context;
	
	/**
	 * True only after onFinish; every tick sets it back to false.
	 */
	private boolean isFinish = false;

	/**
	 * 
	 * @param tv
	 *            需要显示的倒计时的TextView
	 * @param content
	 *            计时结束后的显示的内容 （空时默认为：重新获取）
	 */
	public DALCountDownBt(Context context, TextView tv, long millis,
			long countDownInterval, String content) {
		super(millis, countDownInterval);
		mTextView = tv;
		this.content = content;
		this.context = context;
	}

	public boolean isFinish() {
		return isFinish;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		isFinish = false;
		// With no TextView only the finish flag is kept up to date.
		if (mTextView == null)
			return;
		
		mTextView.setClickable(false);

		if (DALUtils.isNullOrEmpty(content)) {
			// Whole seconds, truncated: 59999 ms left shows "59".
			mTextView.setText((millisUntilFinished / 1000) + "");
		} else {
			// When content is set, ticks add a string resource after the seconds; content itself
			// is only shown at the end.
			mTextView.setText((millisUntilFinished / 1000) + DALUtils.getStringByR(context, "dal_get_verfy_code_again"));
		}
	}

	@Override
	public void onFinish() {
		isFinish = true;
		if (mTextView == null)
			return;

        if(DALUtils.isNullOrEmpty(content)) {
            // Fixed default text used when no content was given, as the constructor's Javadoc
            // describes.
            mTextView.setText("重新获取");
        } else {
            mTextView.setText(content);
        }
		mTextView.setClickable(true);
	}

}
