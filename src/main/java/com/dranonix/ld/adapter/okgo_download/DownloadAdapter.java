/*
 * Lists one row for each course section in the adapter's list and joins each section to the
 * OkDownload task stored for it, or makes a new one when none is stored, so the user can start,
 * pause and follow each download. updateData builds the task list under a key and must run before
 * the list shows rows. onBindViewHolder hands each row its task and registers a progress listener
 * under a tag. That tag lets a recycled row ignore progress from a task it no longer shows. When a
 * download finishes, the listener rebuilds the whole list with the same key.
 */
package com.dranonix.ld.adapter.okgo_download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.dranonix.ld.R;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.CourseSectionBean;
import com.dranonix.ld.model.DownloadModel;
import com.dranonix.ld.views.MasterLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ql.bundle.utils.FileUtils;
import org.ql.bundle.utils.ToastUtils;

public abstract class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_FINISH = 1;
    public static final int TYPE_ING = 2;
    private Context context;
    private ArrayList<CourseSectionBean> datas;
    private List<DownloadTask> values = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Nothing shown here reassigns type, so every listener tag starts with TYPE_ALL, that is "0_".
     */
    private int type = TYPE_ALL;
    /**
     * Holds the key from the last updateData call, which createDownloadTask and onFinish reuse, so
     * updateData has to run before either of them.
     */
    private String dTag;

    public DownloadAdapter(Context context, ArrayList<CourseSectionBean> datas) {
        this.context = context;
        this.datas = datas;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rebuilds values in the same order as datas, one task per section, then redraws every row;
     * for user 7, key "c3" and section 12, only a stored record whose dTag is exactly "7_c3_12"
     * counts as that section's download.
     */
    public void updateData(String dTag) {
        this.dTag = dTag;
        values.clear();
        //将下载数据都全部 转为DownloadTask，便于后面的比较
        List<DownloadTask> tasks = OkDownload.restore(DownloadManager.getInstance().getAll());
        if (tasks != null&&tasks.size()>0) {
            if (datas!=null) {
                for (CourseSectionBean data : datas) {
                    boolean isDown=false;
                    for (DownloadTask task : tasks) {
                        // Matches the whole tag. Expects every stored record's extra1 to be a
                        // DownloadModel, as createDownloadTask sets it.
                        if (((DownloadModel) task.progress.extra1).dTag.equals(UserManager.getInstance().
                                getUserId()+"_"+dTag+"_"+data.getId())) {
                            values.add(task);
                            isDown=true;
                            break;
                        }
                    }
                    if (!isDown) {
                        // A section with no stored record gets a fresh task; createDownloadTask
                        // does not save it, so it stays unstored until its start button is
                        // clicked.
                        values.add(createDownloadTask(data));
                    }
                }
            }
            notifyDataSetChanged();
        }else {
            // With nothing stored at all, every section gets a fresh task and none is looked up.
            for (CourseSectionBean data : datas) {
                values.add(createDownloadTask(data));
            }
            notifyDataSetChanged();
        }

    }


    /**
     * Builds a task that is not started and not saved, with a DownloadModel as extra1, which
     * updateData, bind and the matching loop all read back.
     */
    private DownloadTask createDownloadTask(CourseSectionBean section) {
        DownloadModel downloadModel = new DownloadModel();
        downloadModel.dName = section.getSection_name();
        downloadModel.dTag = UserManager.getInstance().getUserId()+"_"+dTag + "_" + section.getId();
        downloadModel.dUrl = section.getVideo();
        GetRequest<File> request = OkGo.get(downloadModel.dUrl);

        String fileExtension = FileUtils.getFileExtension(downloadModel.dUrl);
        // The saved file is named after the section, for example "Intro" with a URL ending "a.flv"
        // gives "Intro.flv", and "Intro.mp4" when no extension comes from the URL.
        String extension = TextUtils.isEmpty(fileExtension) ? ".mp4" : "." + fileExtension;

        // The OkDownload key is the model's dTag, then "_", then the URL, for example
        // "7_c3_12_v/a.mp4", so the same section under another URL is another task.
        DownloadTask task = OkDownload.request(downloadModel.dTag + "_" + downloadModel.dUrl, request)
                .priority(downloadModel.priority)
                .extra1(downloadModel)
                .fileName(downloadModel.dName + extension)
                .register(new LogDownloadListener());
        return task;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView=inflater.inflate(R.layout.item_course_download, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DownloadTask task = values.get(position);
        String tag = createTag(task);
        // The listener is registered under the row's tag, which is the tag unRegister removes it
        // by later.
        task.register(new ListDownloadListener(tag, holder)).register(new LogDownloadListener());
        // The tag must be set on the holder as well as on the listener, because onProgress
        // compares the two before it redraws.
        holder.setTag(tag);
        holder.setTask(task);
        holder.bind();
        holder.refresh(task.progress);
    }

    /**
     * Drops this adapter's row listeners from every task OkDownload holds, because each tag is
     * rebuilt from the task the same way onBindViewHolder built it.
     */
    public void unRegister() {
        Collection<DownloadTask> taskList = OkDownload.getInstance().getTaskMap().values();
        for (DownloadTask task : taskList) {
            task.unRegister(createTag(task));
        }
    }

    /**
     * For example, a task with progress tag "7_c3_12_v/a.mp4" gives "0_7_c3_12_v/a.mp4".
     */
    private String createTag(DownloadTask task) {
        return type + "_" + task.progress.tag;
    }

    @Override
    public int getItemCount() {
        return values == null ? 0 : values.size();
    }

    /**
     * A row is reused for other positions, so task and tag are replaced on each bind, and the
     * click handler reads task only when it is clicked.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView downloadName;  //文件名
        private TextView downloadSize;  //文件大小
        private TextView downloadStart;  //继续下载 -- 暂停
        private MasterLayout downloadProgress;  //下载进度

        private DownloadTask task;
        private String tag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            downloadName=itemView.findViewById(R.id.download_name);
            downloadSize=itemView.findViewById(R.id.download_size);
            downloadStart=itemView.findViewById(R.id.download_start);
            downloadProgress=itemView.findViewById(R.id.download_progress);
            downloadProgress.resetProgress();
            downloadStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Progress progress = task.progress;
                    switch (progress.status) {
                        case Progress.NONE:
                        case Progress.PAUSE:
                        case Progress.ERROR:
                            // save stores the record that updateData later restores through
                            // DownloadManager, so a started download is matched to its section on
                            // the next rebuild.
                            task.save();
                            task.start();
                            // The abstract downloadStart hook runs only when a start is asked for,
                            // not on pause.
                            downloadStart();
                            break;
                        case Progress.LOADING:
                            task.pause();
                            break;
                    }
                    // Redraws at once from the same Progress object, so the button and bar do not
                    // wait for the next callback.
                    refresh(progress);
                }
            });
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }


        public void setTask(DownloadTask task) {
            this.task = task;
        }

        /**
         * Shows the model's name and falls back to the file name when extra1 holds no model.
         */
        public void bind() {
            Progress progress = task.progress;
            DownloadModel downloadModel = (DownloadModel) progress.extra1;
            if (downloadModel != null)
                downloadName.setText(downloadModel.dName);
            else
                downloadName.setText(progress.fileName);
        }

        public void refresh(Progress progress) {
            String currentSize = Formatter.formatFileSize(context, progress.currentSize);
            String totalSize = Formatter.formatFileSize(context, progress.totalSize);
            if(totalSize.contains("-1"))
                totalSize="0.00 B";
            if(currentSize.contains("-1"))
                currentSize="0.00 B";
            downloadSize.setText(currentSize+"/"+totalSize);
            //显示下载进度
            switch (progress.status) {
                case Progress.NONE:
                case Progress.PAUSE:
                    downloadProgress.setVisibility(View.GONE);
                    downloadStart.setVisibility(View.VISIBLE);
                    break;
                case Progress.FINISH:
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadStart.setVisibility(View.GONE);
                    break;
                case Progress.LOADING:
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadStart.setVisibility(View.GONE);
                    break;
                case Progress.ERROR:
                    downloadProgress.setVisibility(View.GONE);
                    downloadStart.setVisibility(View.VISIBLE);
                    break;
                case Progress.WAITING:
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadStart.setVisibility(View.GONE);
                    break;
            }
            // The fraction runs from 0 to 1 and is cut to a whole percent, so 0.456 shows as 45.
            downloadProgress.cusview.setProgress((int) (progress.fraction * 100));
        }

    }

    /**
     * Called after a row's click has saved and started its task.
     */
    public abstract void downloadStart();

    /**
     * 更新进度
     */
    private class ListDownloadListener extends DownloadListener {
        /**
         * The holder that was bound when this listener was made, which may show another task by
         * the time a callback arrives.
         */
        private ViewHolder holder;

        ListDownloadListener(Object tag, ViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            //只刷新 tag 与当前条目一致的监听，避免复用的条目显示其他任务的进度
            if (tag == holder.getTag()) {
                // Redraws only while the holder still carries this listener's tag, so a recycled
                // row does not show another task's progress.
                holder.refresh(progress);
            }
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // A .nomedia file keeps the Android media scanner out of the download folder, and a
            // failure to create it is only printed.
            File nomediaFile = new File(progress.folder, ".nomedia");
            if (!nomediaFile.exists())
                try {
                    nomediaFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            ToastUtils.showToast(context, progress.fileName + "下载完成");
            // Rebuilds all rows with the last key, so the finished task is re-read from storage
            // and shown in its new state.
            updateData(dTag);
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

}
