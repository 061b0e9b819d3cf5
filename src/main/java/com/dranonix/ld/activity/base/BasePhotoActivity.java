/*
 * Base for screens that let the user take a photo or pick one from the gallery, then hand its file
 * path to a BaseCallback. showPhotoPopWindow stores the callback and shows an action sheet. The
 * sheet reports its choice to onItemClick, which starts either the camera or the content picker.
 * onActivityResult turns each result into a path and calls the stored callback with IMAGE_STORE.
 * It also accepts IMAGE_PREVIEW results carrying a "path" extra. Results that arrive while no
 * callback is stored are dropped, so showPhotoPopWindow must come first.
 */
package com.dranonix.ld.activity.base;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dranonix.ld.callback.BaseCallback;
import com.dranonix.ld.utils.FileUtil;

import java.io.File;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.views.BottomSheet.AlertView;
import org.ql.bundle.views.BottomSheet.OnItemClickListener;

public abstract class BasePhotoActivity extends ToolBarActivity implements OnItemClickListener {
    /**
     * Request codes tell the results apart in onActivityResult. IMAGE_PREVIEW is public so
     * subclasses can start a preview screen whose result lands here.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    private static final int VIDEO_STORE = 300;
    public static final int IMAGE_PREVIEW = 400;
    /**
     * tempFile and fileUri hold the camera's output target between sendPhoto and the matching
     * onActivityResult.
     */
    private File tempFile;
    private String destFileName;
    private BaseCallback listener;
    private Uri fileUri;
    /**
     * width and height start as dp values and are overwritten with pixel values by initData, so
     * getWidth and getHeight return pixels only after onCreate.
     */
    private int width = 80;//dp
    private int height = 80;//dp

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /*
* 初始化
* */
    private void initData() {
        width = ConvertUtils.dp2px(width, this);
        height = ConvertUtils.dp2px(height, this);
    }

    protected int getWidth() {
        return width;
    }

    protected int getHeight() {
        return height;
    }


    /**
     * Each call replaces the stored callback, so results go to the listener from the most recent
     * call.
     */
    public void showPhotoPopWindow(BaseCallback listener) {
        this.listener = listener;
        // The item order fixes the positions that onItemClick checks: 0 is the camera, 1 is the
        // gallery.
        String[] items = { "拍照", "相册" };
        new AlertView(
                "请选择",
                null,
                "取消",
                null,
                items,
                this,
                AlertView.Style.ActionSheet,
                this)
                .show();
    }

    /**
     * 从相册选择照片
     */
    private void showPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT); //获取图像
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_STORE);
    }

    private void sendPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, nothing starts and the user gets no feedback.
        if(intent.resolveActivity(getPackageManager()) != null) {
            tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if(tempFile != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                    fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }else{
                    fileUri = Uri.fromFile(tempFile);
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == IMAGE_STORE && resultCode == RESULT_OK) {
            if (data != null) {
                String path = FileUtil.getFilePath(this, data.getData());
                if (listener != null) {
                    listener.callback(IMAGE_STORE, path);
                }
            }
        }else if(requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if(resultCode == RESULT_OK && fileUri != null) {
                if (listener != null) {
                    listener.callback(IMAGE_STORE, tempFile.getPath());
                }
            }
        } else if (requestCode == IMAGE_PREVIEW && resultCode == RESULT_OK){
            data.getBooleanExtra("isOri", false);
            // A preview result must carry a "path" string extra. When that file no longer exists,
            // a toast is shown and no callback is made.
            String path = data.getStringExtra("path");
            File file = new File(path);
            if(file.exists()){
                if (listener != null) {
                    listener.callback(IMAGE_STORE, path);
                }
            }else {
                ToastUtils.showToast("文件不存在");
            }
        }
    }

    @Override
    public void onItemClick(Object o,int position) {
        // Positions other than 0 and 1 do nothing.
        switch (position) {
            case 0:
                sendPhoto();
                break;
            case 1:
                showPhoto();
                break;
        }
    }
}
