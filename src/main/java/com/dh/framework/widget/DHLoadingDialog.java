/*
 * Shows and hides a non-cancellable, indeterminate progress spinner for a context that is held
 * only weakly. The constructor, showDialog and dismissDialog each move their work to the main
 * thread. They use the Activity's runOnUiThread when the context is an Activity and
 * DHFramework.MAINLOOP_HANDLER otherwise, so callers may use them from any thread. init builds the
 * dialog and the bar on that thread. showInternal and dismissInternal act on them later and do
 * nothing if init has not run yet.
 */
package com.dh.framework.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import com.dh.framework.DHFramework;

import java.lang.ref.WeakReference;

/**
 * 加载框
 */
public class DHLoadingDialog {
    private static final String TAG = DHLoadingDialog.class.getSimpleName();

    private ProgressDialog progressDialog = null;
    /**
     * Weak, so this holder does not keep the Activity alive; once the context is collected,
     * showDialog and dismissDialog do nothing.
     */
    private WeakReference<Context> contextRef;

    private ProgressBar progressBar;

    public DHLoadingDialog(final Context context) {
        this.contextRef = new WeakReference<>(context);
        final Context ctx = this.contextRef.get();

        // runOnUiThread runs init at once when already on the UI thread and queues it otherwise;
        // the handler path always queues.
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    init(ctx);
                }
            });
        } else {
            DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    init(ctx);
                }
            });
        }
    }

    private void init(Context context) {
        //设置dialog的样式
        progressDialog = new ProgressDialog(context);
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the spinner; only dismissDialog does.
        progressDialog.setCancelable(false);

        //progressBar设置样式
        progressBar = new ProgressBar(context);
        // Tints the spinner by multiplying its indeterminate drawable with a fixed color.
        progressBar.getIndeterminateDrawable().setColorFilter(0xff009688, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 显示loading
     */
    public void showDialog() {
        Context context = this.contextRef.get();
        if (null != context) {
            if (context instanceof Activity) {
                Log.i(TAG, "runOnUiThreadShow");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInternal();
                    }
                });
            } else {
                Log.i(TAG, "handlerShow");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        showInternal();
                    }
                });
            }
        }
    }

    private void showInternal() {
        // The null check covers a show that arrives before the queued init, e.g. constructed off
        // the UI thread and then shown from it, where runOnUiThread runs showInternal immediately.
        if (progressDialog != null) {
            progressDialog.show();
            //放置在 show()之后
            if (progressBar != null) {
                // ProgressDialog builds its own layout during the first show(), so setting the bar
                // as content before that would be replaced.
                progressDialog.setContentView(progressBar);
            }
        }
    }

    public void dismissDialog() {
        Context context = this.contextRef.get();
        if (null != context) {
            if (context instanceof Activity) {
                Log.i(TAG, "runOnUiThreadDismiss");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissInternal();
                    }
                });
            } else {
                Log.i(TAG, "handlerDismiss");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissInternal();
                    }
                });
            }
        }
    }

    private void dismissInternal() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
