/*
 * Popup for sharing a video to one external platform. On construction it shows the platform's
 * title, instructions and button image, then immediately downloads the video into the video folder
 * while a circular progress bar tracks it. When the download finishes, the open button appears,
 * and tapping it closes the popup and launches the platform app, or its android_site link if the
 * app is not installed. The guide button opens ShareGuidePop with the first tip list, and dismiss
 * cancels every PRDownloader download, not just this one.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.dranonix.ld.R;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.ShareVideoPlatform;
import com.dranonix.ld.utils.ApkUtil;

import java.io.File;

import org.ql.bundle.utils.FileUtils;
import org.ql.bundle.utils.ToastUtils;

public class ShareVideo extends BasePop implements View.OnClickListener {
    private ShareVideoPlatform platform;
    private RequestOptions options;
    private String video_path;
    private String video_id;
    private String video_type;

    private ImageView btn_cancel;
    private TextView tv_title;
    private TextView tv_content;
    private TextView btn_guide;
    private TextView tv_progress;
    private ImageView btn_open;
    private CircleProgressBar custom_progress;
    private LinearLayout ll_progress;

    private Activity activity;

    public ShareVideo(Activity context, ShareVideoPlatform data, String videoPath, String video_id, String video_type) {
        super(context);
        View view = View.inflate(context, R.layout.window_share_video, null);
        setContentView(view);
        // Touches outside do not close this popup, so it closes through the cancel or open button,
        // both of which go through dismiss and cancel the download.
        setFocusable(false);
        setOutsideTouchable(false);
        options = new RequestOptions()
                .error(R.mipmap.icon_place_img)
                .placeholder(R.mipmap.icon_place_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        this.platform = data;
        this.video_path = videoPath;
        this.video_id = video_id;
        this.video_type = video_type;
        this.activity = context;
        tv_title = view.findViewById(R.id.tv_title);

        tv_content = view.findViewById(R.id.tv_content);
        btn_guide = view.findViewById(R.id.btn_guide);
        tv_progress = view.findViewById(R.id.tv_progress);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_open = view.findViewById(R.id.btn_open);
        custom_progress = view.findViewById(R.id.custom_progress);
        ll_progress = view.findViewById(R.id.ll_progress);

        // The platform name is inserted into the title, the instruction text and the guide label.
        tv_title.setText(platform.getType_name() + "分享");
        tv_content.setText(String.format("请点击下方按钮，跳转到%sAPP进行分享。", platform.getType_name()));
        btn_guide.setText("【新手向】" + data.getType_name() + "分享教程");
        //加载图片
        Glide.with(mContext).load(ApiManager.createImgURL(data.getBtn_img())).
                apply(options).into(btn_open);
        btn_cancel.setOnClickListener(this);
        btn_open.setOnClickListener(this);
        btn_guide.setOnClickListener(this);

        //下载视频
        downVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_guide:
                showGuide();
                break;
            case R.id.btn_open:
                dismiss();
                openApp();
                break;

        }
    }

    /**
     * If the package is installed it is launched; otherwise the android_site link is sent as a
     * view intent, and nothing happens when that link is empty.
     */
    private void openApp() {
        String packageName = platform.getAndroid_pack();
        boolean isInstall = ApkUtil.isAppInstalled(mContext, packageName);
        if (isInstall) {
            ApkUtil.openApp(mContext, packageName);
        } else {
            String android_site = platform.getAndroid_site();
            if (!TextUtils.isEmpty(android_site)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(android_site);
                intent.setData(content_url);
                mContext.startActivity(intent);
            }
        }
    }

    private void downVideo() {
        // Only the file name part of video_path is kept for the local file, so a/b/clip.mp4 is
        // saved as clip.mp4 in the video folder, while the download URL is built from the full
        // path.
        File file = new File(Constants.SDCARD_ROOT_PATH, video_path);
        PRDownloader.download(ApiManager.createVideoURL(video_path), Constants.SDCARD_VIDEO, file.getName())
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // The percentage is computed as a double and then truncated: 512 of 2048
                        // bytes gives 25, and 2047 of 2048 gives 99, not 100.
                        int percent = (int) ((double) progress.currentBytes / (double) progress.totalBytes * 100);
                        custom_progress.setProgress(percent);
                        String fullSize = FileUtils.byte2FitMemorySize(progress.totalBytes);
                        tv_progress.setText("下载中" + fullSize + "/" + percent + "%");
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The media scan broadcast makes the saved file visible to gallery apps;
                        // the path is joined directly, so SDCARD_VIDEO must end with a separator.
                        AppApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Constants.SDCARD_VIDEO + file.getName())));
                        ll_progress.setVisibility(View.GONE);
                        btn_open.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // After an error the progress area stays visible and the open button stays
                        // hidden, so the user can only cancel.
                        ToastUtils.showToast("视频下载失败");
                    }
                });
    }

    private void showGuide() {
        // Expects getSlist to have at least one entry, and only the first entry's tips are shown.
        ShareGuidePop showPop = new ShareGuidePop(mContext, platform.getSlist().get(0).getTip_list());
        showPop.showCenter(activity.getWindow().getDecorView());
    }

    /**
     * Maps the four named platforms to the codes 1 to 4 and any other name to 5; a null name
     * throws, because a switch on a String dereferences it.
     */
    private String getType() {
        String type = "";
        String name = platform.getType_name();
        switch (name) {
            case "抖音":
                type = "1";
                break;
            case "快手":
                type = "2";
                break;
            case "微视":
                type = "3";
                break;
            case "小红书":
                type = "4";
                break;
            default:
                type = "5";
        }
        return type;
    }

    /**
     * 取消下载并隐藏弹窗
     */
    @Override
    public void dismiss() {
        // cancelAll stops every pending PRDownloader download, including any started outside this
        // popup.
        PRDownloader.cancelAll();
        super.dismiss();
    }
}
