// Stand-in for the HT Google wrapper's billing listener (Play billing is not had here).
package com.s.google;

import com.s.core.entity.SError;
import com.s.google.pay.util.IabResult;
import com.s.google.pay.util.Purchase;

public interface HTGooglePayListener {
    void onHTGooglePayCompleted(IabResult result, Purchase purchase);

    void onHTGooglePayFailed(SError error);

    void onGooglePayQueryCompleted(IabResult result, Purchase purchase);
}
