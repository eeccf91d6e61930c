/*
 * Reuses the phone registration screen as a password reset form. It retitles the view, relabels
 * the confirm button and password hint, and sets the inherited request and SMS types to
 * "resetpasswd" so the inherited submission code targets the reset action. The back button posts a
 * message to the activity's handler, and confirm submits with a false flag and then clears the
 * shared user and pay info.
 */
package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;

public class DALResetPasswordView extends DALPhoneRegisterView {

    public DALResetPasswordView(DALPlatformLoginActivity activity,
                                Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void setSpecificProperty() {
        // set view's title text
        TextView titleView = ((TextView) phoneRegisterView
                .findViewById(DALUtils.getViewByR(activity, "title_view")));
        titleView.setText(DALUtils.getStringByR(activity,
                "dal_user_center_change_pwd"));
        confirmButton.setText(DALUtils.getStringByR(activity, "dal_ok2"));
        // override superclass property to new value
        requestType = "resetpasswd";
        smsType = "resetpasswd";
        finishMessage = DALUtils.getStringByR(activity,
                "dal_reset_password_success");
        passwordEt.setHint(DALUtils.getStringByR(activity, "please_input_new_pwd"));
        // set button's click listener
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityHandler
                        .sendEmptyMessage(DALPlatformLoginActivity.BACK_FROM_PHONE_PWD_FORGET_VIEW);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitToServer(false);
                // This clears DALDataCenter's user and pay info right after submitToServer
                // returns, not inside a response callback.
                DALDataCenter.getInstance().reset();
            }
        });
    }
}
