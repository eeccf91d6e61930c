/*
 * Reuses the third-party phone-binding view and changes only what its back button does.
 */
package com.jalmezo.platform.activity.view;

import android.os.Handler;
import android.view.View;

import com.jalmezo.platform.activity.DALPhoneNumBindingActivity;
import com.jalmezo.platform.model.DALUser;

/** The account user's binding page: the third-party page whose back returns to the guide. */
public class DALAccountBindingPhoneView extends DALThirdBindingPhoneView {

    public DALAccountBindingPhoneView(DALPhoneNumBindingActivity activity,
                                      Handler handler, DALUser user) {
        super(activity, handler, user);
    }

    @Override
    protected void setSpecificProperty() {
        // The parent's setup runs first, so the listener set below replaces any back handler the
        // parent installed instead of being overwritten by it.
        super.setSpecificProperty();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's handler, not this view, switches the page.
                activityHandler.sendEmptyMessage(DALPhoneNumBindingActivity.ACCOUNT_BINDING_BACK_TO_GUIDE_VIEW);
            }
        });
    }
}
