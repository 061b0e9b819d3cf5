/*
 * Lists only the downloads already stored for the current user under a given key, lets the user
 * start or pause each one and, in edit mode, tick rows to pick them. Selection lives on each
 * task's DownloadModel.isSelect, which checkbox clicks, bind and setSelectAll keep in step. The
 * subclass learns of changes through abstract callbacks: the row count from updateData, each row's
 * ticked state from bind and clicks, and whether all rows are ticked after each click. Progress
 * listeners are registered per row under a tag, as in the full course list, and a finished
 * download rebuilds the list.
 */
package com.dranonix.ld.adapter.okgo_download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.dranonix.ld.R;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.DownloadModel;
import com.dranonix.ld.views.MasterLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.views.checkbox.CheckBox;

public abstract class MineDownloadAdapter extends RecyclerView.Adapter<MineDownloadAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds only stored tasks; getData hands out this same list instance, so changes to it show in
     * the adapter.
     */
    private List<DownloadTask> values = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Nothing shown here reassigns type, so every listener tag starts with "0_".
     */
    private int type = 0;
    /**
     * Holds the key from the last updateData call, which onFinish reuses to rebuild the list.
     */
    private String dTag;
    /**
     * Read only when a ViewHolder is built, so it decides whether checkboxes show from the
     * construction on.
     */
    private boolean isEditData = false;
    /**
     * Stands in for a row's selection in bind when that row's extra1 holds no DownloadModel, and
     * setSelectAll sets it.
     */
    private boolean isSelect = false;

    public MineDownloadAdapter(Context context, boolean isEditData) {
        this.context = context;
        this.isEditData = isEditData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps stored tasks whose tag is "userId_dTag_sectionId"; for example, user 7 and dTag "c3"
     * keep "7_c3_12" but not "7_c30_12".
     * The count and the rows are refreshed even when nothing is stored any more.
     */
    public void updateData(String dTag) {
        this.dTag = dTag;
        values.clear();
        //将下载数据都全部 转为DownloadTask，便于后面的比较
        List<DownloadTask> tasks = OkDownload.restore(DownloadManager.getInstance().getAll());
        if (tasks != null && tasks.size() > 0) {
            for (DownloadTask task : tasks) {
                if (((DownloadModel) task.progress.extra1).dTag.startsWith(UserManager.getInstance().getUserId() + "_" + dTag + "_")) {
                    values.add(task);
                }
            }
        }
        setDownloadNum(values.size());
        notifyDataSetChanged();
    }


    public List<DownloadTask> getData() {
        return values;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_course_download, viewGroup, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding re-registers the listener under the same tag for each task, which is the tag
        // unRegister removes later.
        DownloadTask task = values.get(position);
        String tag = createTag(task);
        task.register(new ListDownloadListener(tag, holder)).register(new LogDownloadListener());
        holder.setTag(tag);
        holder.setTask(task);
        holder.bind();
        holder.refresh(task.progress);
    }




    /**
     * Removes, by rebuilt tag, the row listeners this adapter added to any task OkDownload holds.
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

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView downloadName;  //文件名
        private TextView downloadSize;  //文件大小
        private TextView downloadStart;  //继续下载 -- 暂停
        private MasterLayout downloadProgress;  //下载进度
        private CheckBox cb_selected;
        private DownloadTask task;
        private String tag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            downloadName = itemView.findViewById(R.id.download_name);
            downloadSize = itemView.findViewById(R.id.download_size);
            downloadStart = itemView.findViewById(R.id.download_start);
            downloadProgress = itemView.findViewById(R.id.download_progress);
            cb_selected = itemView.findViewById(R.id.cb_selected);
            // Edit mode is checked once, when the row is built, so a later change of mode needs
            // new ViewHolders.
            cb_selected.setVisibility(isEditData ? View.VISIBLE : View.GONE);
            cb_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click stores the checkbox state on the row's model before reporting it,
                    // so later binds and the all-selected check read the same value.
                    DownloadModel data = (DownloadModel) task.progress.extra1;

                    data.isSelect = cb_selected.isChecked();
                    addDownloadTask(task, data.isSelect);
                    // After each click, the subclass is told whether every listed row is now
                    // ticked.
                    isAllSelect();
                }
            });
            downloadProgress.resetProgress();
            downloadStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Progress progress = task.progress;
                    switch (progress.status) {
                        case Progress.NONE:
                        case Progress.PAUSE:
                        case Progress.ERROR:
                            // save keeps the record in DownloadManager, where updateData finds it
                            // again on the next rebuild.
                            task.save();
                            task.start();
                            break;
                        case Progress.LOADING:
                            task.pause();
                            break;
                    }
                    // Redraws at once from the same Progress object, without waiting for a
                    // callback.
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

        public void bind() {
            Progress progress = task.progress;
            DownloadModel downloadModel = (DownloadModel) progress.extra1;
            if (downloadModel != null)
                downloadName.setText(downloadModel.dName);
            else
                downloadName.setText(progress.fileName);
            // Every bind shows and reports the row's own selection, kept on its DownloadModel.
            // Only rows that get bound are reported.
            boolean selected = downloadModel != null ? downloadModel.isSelect : isSelect;
            cb_selected.setChecked(selected);
            addDownloadTask(task, selected);
        }

        public void refresh(Progress progress) {
            String currentSize = Formatter.formatFileSize(context, progress.currentSize);
            String totalSize = Formatter.formatFileSize(context, progress.totalSize);
            // Only the exact text "-1.00 B" is replaced, so a total that formats any other way is
            // shown as it is.
            if (totalSize.equals("-1.00 B"))
                totalSize = "0.00 B";
            downloadSize.setText(currentSize + "/" + totalSize);
            // refreshProgress fires on every redraw, including each progress callback, so the
            // subclass hears of every change.
            refreshProgress();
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
            // The fraction runs from 0 to 1 and is cut to a whole percent, so 0.999 shows as 99.
            downloadProgress.cusview.setProgress((int) (progress.fraction * 100));
        }


    }


    private class ListDownloadListener extends DownloadListener {
        private MineDownloadAdapter.ViewHolder holder;

        ListDownloadListener(Object tag, MineDownloadAdapter.ViewHolder holder) {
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
                // row shows only its own task.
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
            ToastUtils.showToast(context, progress.fileName + "下载完成");
            // A finished task stays stored, so it is listed again, and setDownloadNum is sent the
            // count anew.
            updateData(dTag);
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }


    /**
     * Receives the number of listed tasks after each updateData, including 0 when nothing is
     * stored.
     */
    public abstract void setDownloadNum(int num);

    public abstract void refreshProgress();

    /**
     * Receives each row's ticked state on every bind and on every checkbox click, so one task can
     * be reported more than once.
     */
    public abstract void addDownloadTask(DownloadTask task, boolean isAdd);

    /**
     * Receives the result of isAllSelect after each checkbox click.
     */
    public abstract void isSelectAll(boolean isAll);

    /**
     * Sets every row's DownloadModel.isSelect, then rebinds all rows so bind pushes the new state
     * to checkboxes and addDownloadTask.
     */
    public void setSelectAll(boolean isAll) {
        this.isSelect = isAll;
        for (DownloadTask t : values) ((DownloadModel) t.progress.extra1).isSelect = isAll;
        notifyDataSetChanged();
    }

    /**
     * 判断是否全选
     */
    private void isAllSelect() {
        // Starts as true, so an empty list reports that all rows are selected.
        boolean isSelectall = true;
        for (DownloadTask t : values) {
            DownloadModel data = (DownloadModel) t.progress.extra1;
            // isSelect here changes through checkbox clicks and setSelectAll.
            if (!data.isSelect) {
                isSelectall = false;
                break;
            }
        }
        isSelectAll(isSelectall);
    }
}
