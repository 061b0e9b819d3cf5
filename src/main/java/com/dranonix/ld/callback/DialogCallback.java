package com.dranonix.ld.callback;

import android.app.Activity;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.request.base.Request;

/**
 * A JsonCallback that shows a progress dialog over the activity from the start of the request to
 * its finish.
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private final Activity activity;
    private KProgressHUD dialog;

    public DialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (activity != null && !activity.isFinishing()) {
            dialog = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }
}
