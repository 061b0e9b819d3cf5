/*
 * Popup that starts downloading a shared video as soon as it is constructed, shows percent
 * progress on a circular bar, and closes itself once the file is saved. The PRDownloader request
 * writes into Constants.SDCARD_VIDEO. On completion it shows a TipPop and notifies the media
 * scanner. Every path that closes the popup goes through dismiss, which cancels all PRDownloader
 * downloads.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.dranonix.ld.R;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.manager.ApiManager;

import java.io.File;

import org.ql.bundle.utils.ToastUtils;

public class ShareVideoDownPop extends BasePop {
    private CircleProgressBar custom_progress;
    private TextView tv_cancel;
    private Activity activity;
    private String video_id;
    private TipPop tipPop; //提示弹框


    public ShareVideoDownPop(Activity context,String url) {
        super(context);
        this.activity = context;

        View view = View.inflate(context, R.layout.window_share_down, null);
        setContentView(view);

        // Not focusable and not outside-touchable, so the popup closes only through the cancel
        // button, a finished download or an explicit dismiss call.
        setFocusable(false);
        setOutsideTouchable(false);

        custom_progress = view.findViewById(R.id.custom_progress);
        custom_progress.setProgress(0);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PRDownloader.cancelAll();
            }
        });

        // Only getName is used, so the saved file takes the last path segment of url as its name.
        final File file = new File(Constants.SDCARD_ROOT_PATH, url);
        PRDownloader.download(ApiManager.createVideoURL(url), Constants.SDCARD_VIDEO, file.getName())
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Converts bytes to a 0–100 percent, e.g. 512 of 2048 bytes gives 25.
                        custom_progress.setProgress((int)(((double)progress.currentBytes / (double)progress.totalBytes)*100));
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        showTipWindow("保存成功");
                        // Asks the media scanner to index the saved file so media apps can list
                        // it; the path is plain concatenation of SDCARD_VIDEO and the file name.
                        AppApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Constants.SDCARD_VIDEO + file.getName())));

                        dismiss();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // On failure only a toast is shown; the popup stays open until cancelled.
                        ToastUtils.showToast("视频下载失败");
                    }
                });
    }

    /**
     * 显示提示弹框
     */
    public void showTipWindow(String tipStr){
        // Created on first use and reused for later tips.
        if (tipPop == null){
            tipPop = new TipPop(activity);
        }
        tipPop.setTipStr(tipStr);
        tipPop.showCenter(activity.getWindow().getDecorView());
    }

    @Override
    public void dismiss() {
        // cancelAll stops every download queued in PRDownloader, not only this popup's.
        PRDownloader.cancelAll();
        super.dismiss();
    }
}
