/*
 * Binds a phone number to the user passed in at construction, reusing the phone registration
 * screen. setSpecificProperty retitles the view, sets request and SMS types to "bindmobile" and
 * wires confirm to the overridden submitToServer. That method posts the country code, phone
 * number, the held user's id and name, the verification code and an optional password to
 * "user/bindmobile". On success the returned user replaces the shared user in DALDataCenter, is
 * written to the local database, and the activity is told to finish.
 */
package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

public class DALThirdBindingPhoneView extends DALPhoneRegisterView {
    // User Object
    private DALUser mUser;

    public DALThirdBindingPhoneView(DALPhoneNumBindingActivity activity,
                                    Handler handler, DALUser user) {
        super(activity, handler);
        // This supplies uid and username for the bind request, so it must be non-null before
        // confirm is pressed; otherwise submitToServer fails on mUser.userId.
        mUser = user;
    }

    @Override
    protected void setSpecificProperty() {
        // set view's title text
        ((TextView) phoneRegisterView
                .findViewById(DALUtils.getViewByR(activity,"title_view")))
                .setText(DALUtils.getStringByR(activity,"phone_binding_title"));
        confirmButton.setText(DALUtils.getStringByR(activity, "bind"));
        // override superclass property to new value
        requestType = "bindmobile";
        smsType = "bindmobile";
        finishMessage = DALUtils.getStringByR(activity,"dal_bind_success");
        // set button's click listener
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.THIRD_BINDING_BACK_TO_GUIDE_VIEW);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is true, but this class's override never reads its login parameter.
                submitToServer(true);
            }
        });
    }

    @Override
    protected void submitToServer(boolean login) {
        // Both inputs are read fresh on every submit and stored into the inherited fields.
        securityCode = securityCodeEt.getText().toString();
        password = passwordEt.getText().toString();

        // Only the code is required; an empty password is allowed and is simply left out of the
        // request map.
        if (DALUtils.isNullOrEmpty(securityCode)) {
            DALUtils.doShowToast(activity,
                    DALUtils.getStringByR(activity,"dal_please_input_verfy_code"));
            return;
        }

        // Both listener callbacks cancel this dialog, so it closes on every response path.
        DALUtils.doShowProgressDialog(activity,
                DALUtils.getStringByR(activity,"dal_verify_ing"));

        Map<String, String> datas = new HashMap<String, String>();
        datas.put("country_code", DALDataCenter.getInstance().mCountryCode);
        // phoneNumber is inherited and is not read from any input box here, so it must already be
        // set when confirm is pressed.
        datas.put("mobile", phoneNumber);
        datas.put("uid", mUser.userId);
        datas.put("username", mUser.userName);
        datas.put("vercode", securityCode);
        if (!DALUtils.isNullOrEmpty(password))
            datas.put("password", password);

        // With requestType "bindmobile" this gives BASE_API_URL + "user/bindmobile", so the host
        // picked by DALDataCenter.initHost applies.
        String url = DALConsts.BASE_API_URL + "user/" + requestType;
        DALLoginParser parser = new DALLoginParser();
        parser.post(url, datas, new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
                DALUtils.doCancelProgressDialog(activity);
                DALUtils.doShowToast(activity, error.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                DALUtils.doCancelProgressDialog(activity);
                // isCompleted separates a refusal reported by the server (its message shown) from
                // a transport failure, which arrives in onFailed instead.
                if (entity.isCompleted) {
                    DALUtils.doShowToast(activity, finishMessage);
                    DALUser user = (DALUser) entity.object;
                    // The returned user is assigned even when null, which clears any previous
                    // shared user; only a non-null user is written to the database.
                    DALDataCenter.getInstance().mUser = user;
                    if (user != null) {
                        DALDBHelper.getInstance().update(new DALDBUser(), user);
                    }
                    if (activityHandler != null) {
                        activityHandler
                                .sendEmptyMessage(DALPhoneNumBindingActivity.ACTIVITY_FINISH);
                    }
                } else {
                    DALUtils.doShowToast(activity, entity.message);
                }
            }
        });
    }
}
