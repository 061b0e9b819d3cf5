/*
 * Uploads local files, byte arrays and videos to one OSS bucket through the Alibaba OSS Android
 * SDK. It reports progress, the object key and failure through an OssUpCallback. Every upload
 * method first calls getOSs, which builds a fresh OSS client and the date format used for
 * byte-array keys, then builds a PutObjectRequest and sends it with asyncPutObject, so results
 * arrive later in SDK callbacks, not on return. The key is a folder prefix plus fileName: the
 * caller's type for file uploads, TYPE_VIDEO for videos, and the current yyyyMMdd day for byte
 * arrays. upHeadImage also shows a spinner HUD over the calling activity, which it holds weakly in
 * mReference, and dismisses it once the upload ends.
 */
package com.dranonix.ld.manager;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ql.bundle.utils.LogUtils;

public class OOSManager {
    /**
     * 图片类别
     **/
    public static final String TYPE_LOGO = "logo";
    /**
     * Each TYPE_ value is meant as the first path segment of an object key, joined as type + "/" +
     * fileName in upImage and upHeadImage; upVideo uses TYPE_VIDEO itself instead of taking a
     * type.
     */
    public static final String TYPE_TYPE_IMG = "type_img";
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_HEADIMG = "headimg";//头像图片
    public static final String TYPE_CASE = "case";//案例图片
    public static final String TYPE_PRODUCT = "product";//产品图片
    public static final String TYPE_VIDEO = "video";//视频
    public static final String TYPE_CASE_CAD = "case_CAD";
    public static final String TYPE_ATTR_IMG = "attr_img";
    private static  OOSManager instance;
    /**
     * Passed with OSS_ACCESS_KEY to the plain-text credential provider that getOSs builds each
     * client with.
     */
    private final String OSS_ACCESS_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private final String OSS_ACCESS_KEY = "YOUR_OSS_ACCESS_KEY_SECRET";
    /** The object-storage endpoint, a setting like ApiServer.RELEASE_HOST. */
    public static String P_ENDPOINT = "https://oss-cn-shenzhen.aliyuncs.com";//end点
    /**
     * Every PutObjectRequest targets this bucket, and the byte-array upImage also puts it in front
     * of the name it reports on success.
     */
    private final String P_BUCKETNAME = "lnd";//空间名
    private OSS oss;
    /**
     * Created lazily in getOSs and used only by the byte-array upImage to name the day folder, so
     * getOSs must run before that use.
     */
    private SimpleDateFormat simpleDateFormat;
    private KProgressHUD hud;
    /**
     * Held weakly so a pending upload does not keep the activity from being collected; once it is
     * gone getAct returns null and the HUD steps are skipped.
     */
    private WeakReference<Activity> mReference;

    /**
     * Callers get a manager whose upload methods each set up their own client through getOSs, so
     * no separate setup call is needed before uploading.
     */
    public static OOSManager getInstance() {
        if (instance == null) {
            return  new OOSManager();
        }
        return instance;
    }

    /**
     * Builds the OSS client from P_ENDPOINT and the key pair and stores it in oss, replacing any
     * earlier client, so a changed P_ENDPOINT takes effect on the next upload; every upload calls
     * this first because oss and simpleDateFormat are read right after.
     */
    private void getOSs(Context context){
        OSSPlainTextAKSKCredentialProvider provider = new OSSPlainTextAKSKCredentialProvider(OSS_ACCESS_ID, OSS_ACCESS_KEY);
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(15 * 1000);
        configuration.setSocketTimeout(15 * 1000);
        configuration.setMaxConcurrentRequest(5);
        configuration.setMaxErrorRetry(2);
        oss = new OSSClient(context, P_ENDPOINT, provider);
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        }
    }

    /**
     * 单张文件上传
     *
     * @param context
     * @param fileName
     * @param localPath
     */
    public void upImage(Context context, String fileName, String localPath, String type, final OssUpCallback ossUpCallback) {
        // Uploads the file at localPath under type + "/" + fileName; for example type TYPE_CASE
        // and fileName "a.jpg" give the key "case/a.jpg", which onSuccess hands back unchanged,
        // without the bucket name.
        getOSs(context);
        final Date date = new Date();
        date.setTime(System.currentTimeMillis());
        PutObjectRequest request = new PutObjectRequest(P_BUCKETNAME, type + "/" + fileName, localPath);
        // The SDK's byte counts pass straight through; for example currentSize 512 with totalSize
        // 2048 means a quarter has been sent.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                ossUpCallback.onProgress(currentSize, totalSize);
            }
        });
        // asyncPutObject returns before the upload finishes; the outcome reaches the caller only
        // through the two callbacks below.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.e("upImage Success " );
                ossUpCallback.onSuccess(request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Logs the client-side message when there is a client exception, else the service
                // exception; the caller's onFailure gets no cause, only the fact of failure.
                LogUtils.e("upImage Failure " + (clientException != null ? clientException.getMessage() : serviceException));
                ossUpCallback.onFailure();
            }
        });
    }
    /**
     * Same upload as the path-based upImage plus a progress HUD; context must be an Activity, or
     * the cast below throws ClassCastException.
     */
    public void upHeadImage(Context context, String fileName, String localPath, String type, final OssUpCallback ossUpCallback) {
        mReference = new WeakReference<Activity>((Activity) context);
        if (mReference.get() != null) {
            // A new HUD is made on every call; hud and mReference are shared fields, so an
            // upload's callbacks act on whatever HUD and activity the latest upHeadImage call set.
            hud = KProgressHUD.create(mReference.get())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        // The HUD is shown only while the activity exists and is not destroyed, so no dialog is
        // attached to a finished activity, and isShowing keeps it from being shown twice.
        if (getAct() != null && !getAct().isDestroyed() ){
            if (hud != null && !hud.isShowing()) {
                hud.show();
            }
        }
        getOSs(context);
        final Date date = new Date();
        date.setTime(System.currentTimeMillis());
        PutObjectRequest request = new PutObjectRequest(P_BUCKETNAME, type + "/" + fileName, localPath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                ossUpCallback.onProgress(currentSize, totalSize);
            }
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The caller is told first, then the HUD is dismissed under the same activity
                // checks that guarded showing it.
                ossUpCallback.onSuccess(request.getObjectKey());
                if (getAct() != null && !getAct().isDestroyed() ){
                    if(hud!=null&&hud.isShowing()){
                        hud.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ossUpCallback.onFailure();
                if (getAct() != null && !getAct().isDestroyed() ){
                    if(hud!=null&&hud.isShowing()){
                        hud.dismiss();
                    }
                }
            }
        });
    }

    /**
     * @param context
     * @param fileName 文件名+文件后缀
     * @param buffer 文件
     */
    public void upImage(Context context, String fileName, byte[] buffer, final OssUpCallback ossUpCallback) {
        // Uploads an in-memory buffer under a folder named for the current day in yyyyMMdd form,
        // so the key is that eight-digit day, a slash and fileName, which should carry its
        // extension; getOSs has just set simpleDateFormat, so it is not null here.
        getOSs(context);
        final Date date = new Date();
        date.setTime(System.currentTimeMillis());
        PutObjectRequest request = new PutObjectRequest(P_BUCKETNAME, simpleDateFormat.format(date) + "/" + fileName, buffer);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                ossUpCallback.onProgress(currentSize, totalSize);
            }
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Unlike the other uploads, the reported name starts with the bucket: "lnd/", then
                // the day folder, a slash and fileName.
                ossUpCallback.onSuccess(P_BUCKETNAME + "/" + request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ossUpCallback.onFailure();
            }
        });
    }

    /**
     * @param context
     * @param fileName 文件名+文件后缀
     * @param videoPath 视频
     */
    public void upVideo(Context context, String fileName, String videoPath, final OssUpCallback ossUpCallback) {
        // Uploads the file at videoPath, always under the video folder, so fileName "a.mp4" gives
        // key "video/a.mp4", which is returned as is on success; failures are not logged here.
        getOSs(context);
        final Date date = new Date();
        date.setTime(System.currentTimeMillis());
        PutObjectRequest request = new PutObjectRequest(P_BUCKETNAME, TYPE_VIDEO + "/" + fileName, videoPath);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                ossUpCallback.onProgress(currentSize, totalSize);
            }
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                ossUpCallback.onSuccess(request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                ossUpCallback.onFailure();
            }
        });
    }

    /**
     * Caller-supplied receiver for one upload; the tag given to the constructor comes back through
     * getTag, letting a caller that starts several uploads tell which item a result belongs to,
     * while this class never reads it itself.
     */
    public static abstract class OssUpCallback<T> {
        private T t;
        protected OssUpCallback(T t) {
            this.t = t;
        }
        public T getTag() {
            return t;
        }

        //上传进度
        public abstract void onProgress(long currentSize, long totalSize);

        //请求成功
        public abstract void onSuccess(String fileName);

        //请求失败
        public abstract void onFailure();
    }

    /**
     * Reads the activity set by upHeadImage; mReference is null until that method has run, and
     * upHeadImage is the only caller.
     */
    private Activity getAct() {
        return mReference.get();
    }

}
