/*
 * Lists a course's sections for download and makes sure a download record exists for the current
 * user. The download tag, the section list and the course info come from the Intent. The first
 * time the adapter reports a started download, a record keyed by user id and tag is inserted if
 * none exists; it carries a random UUID and the course info as JSON. The activity listens on the
 * shared OkDownload instance for the end of all tasks and detaches in onDestroy. Storage
 * permission is requested on create if it is missing.
 */
package com.dranonix.ld.activity.train365;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.XExecutor;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.adapter.okgo_download.DownloadAdapter;
import com.dranonix.ld.entity.dao.DownloadBean;
import com.dranonix.ld.manager.MyDownloadManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.CourseInfoBean;
import com.dranonix.ld.model.CourseSectionBean;

import java.util.ArrayList;
import java.util.UUID;

import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.ToastUtils;

public class CourseDownloadActivity extends ToolBarActivity implements XExecutor.OnAllTaskEndListener {
    private OkDownload okDownload;
    private DownloadAdapter adapter;
    /**
     * Request code used to match the storage-permission reply in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private ArrayList<CourseSectionBean> datas;
    private CourseInfoBean mCourseInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_download);
        setTitle("下载");
        initView();
        checkSDCardPermission();
    }

    private void initView() {
        final String downloadTag = getIntent().getStringExtra("tag_download_tag");
        datas = (ArrayList<CourseSectionBean>) getIntent().getSerializableExtra("tag_download_data");
        mCourseInfoBean = (CourseInfoBean) getIntent().getSerializableExtra("CourseInfoBean");
        RecyclerView rv = (RecyclerView) findViewById(R.id.download_rv);
        okDownload = OkDownload.getInstance();
        // The anonymous subclass adds record keeping to the adapter's download-start hook.
        adapter = new DownloadAdapter(this, datas) {

            @Override
            public void downloadStart() {

                String user_id = UserManager.getInstance().getUserId();
                //检查是否有数据
                DownloadBean downloadBean = MyDownloadManager.getInstance().queryDownload(user_id, downloadTag);
                if (downloadBean == null) {
                    UUID uuid = UUID.randomUUID();

                    Gson gson = new GsonBuilder().create();
                    // The course info is stored as Gson JSON, so the record carries what is needed
                    // to describe the course later.
                    downloadBean = new DownloadBean(uuid.toString(), UserManager.getInstance().getUserId(), downloadTag, gson.toJson(mCourseInfoBean));
                    LogUtils.d("未生成下载记录，插入一条");
                    MyDownloadManager.getInstance().insertDownload(downloadBean);
                } else {
                    LogUtils.d("已经生成下载记录");
                }
            }
        };
        adapter.updateData(downloadTag);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // OkDownload is a process-wide instance, so this registration is paired with removal in
        // onDestroy; without that it would keep calling into a destroyed activity.
        okDownload.addOnAllTaskEndListener(this);
    }

    protected void checkSDCardPermission() {
        int hasPer = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPer != PackageManager.PERMISSION_GRANTED) {
            // The reply arrives asynchronously in onRequestPermissionsResult; nothing waits for it
            // here.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
            return;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // An empty result array, as after a cancelled request, is treated the same as a
            // denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                showToast("权限被禁止，无法下载文件！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        okDownload.removeOnAllTaskEndListener(this);
        adapter.unRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every row when the screen returns, so progress that changed while it was
        // hidden is shown.
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onAllTaskEnd() {
        ToastUtils.showToast("所有下载任务已结束");
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

}
