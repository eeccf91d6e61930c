package com.jalmezo.platform.listener;

import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;

/** Called on the main thread. onFailed when no reply came, onCompleted with any reply. */
public interface DALRequestListener {
    void onCompleted(DALHttpEntity entity);

    void onFailed(DALError error);
}
