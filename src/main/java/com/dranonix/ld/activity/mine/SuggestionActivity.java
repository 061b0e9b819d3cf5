/*
 * Feedback screen where the user types text, attaches photos and must record a voice clip of 1 to
 * 60 seconds before submitting. Photos arrive through callback and the recording through
 * endSendVoice, and each becomes a FileBean whose upload starts at once in upImage. upImage writes
 * the returned path into whichever bean clickFileBean held at the moment of the call. addFeedback
 * sends the text, the adapter's photos and the recording bean, but only after the recording's
 * upload has set its file path. Three layouts (start, recording, review) are switched so that one
 * shows at a time, and the play checkbox drives the AudioPlayer.
 */
package com.dranonix.ld.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.BasePhotoActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.AudioPlayListener;
import com.dranonix.ld.callback.BaseCallback;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.OOSManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.FileBean;
import com.dranonix.ld.utils.AudioPlayer;
import com.dranonix.ld.utils.RecorderUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.ql.bundle.utils.FileUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;

/**
 * 意见反馈页
 */
public class SuggestionActivity extends BasePhotoActivity implements View.OnClickListener, BaseCallback, CompoundButton.OnCheckedChangeListener {
    private RecyclerView mRecyclerView;
    private EditText mEdtSuggestion;
    private BaseViewAdapter<FileBean> mAdapter;
    private ImageView mIvAddPhoto;
    private Button mBtnRerecord, mBtnDeleteRecord;
    private AlertDialog mAlertDialog;
    private LinearLayout mLayoutSeeRecord;//查看录音页面
    private LinearLayout mLayoutStartRecord;//开始录音页面
    private TextView mTvTime;
    private TextView mTvPlayTime;
    private RelativeLayout mLayoutRecording;//录音中页面
    private ImageView mIvStartRecord;
    private ImageView mIvEndRecord;
    private ProgressBar mProgressbarVoice;
    private CheckBox mCbPlay;
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * Counts the recording time upward from the milliseconds left. With 45000 ms left, 60 - 45
     * gives 15 and the label reads "00:15". With 53000 ms left it gives 7, and the "00:0%s" branch
     * pads that to "00:07".
     */
    private CountDownTimer downTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long mill) {
            if (mill > 0 && mTvTime != null) {
                long time = 60 - mill / 1000;
                if (time < 10) {
                    mTvTime.setText(String.format("00:0%s", time));
                } else {
                    mTvTime.setText(String.format("00:%s", time));
                }
            }
        }

        // Reaching the one-minute limit ends the recording the same way the stop button does, so
        // the clip is still kept and uploaded if the recorder reports no more than 60.
        public void onFinish() {
            endSendVoice();
            ToastUtils.showToast("录制时间超过1分钟, 已结束");
        }
    };
    /**
     * Created in initDatas rather than here; onDestroy and the play toggle both rely on it.
     */
    private AudioPlayer mAudioPlayer;
    /**
     * Current recording. It is null when none has been made, or after it was deleted or a redo
     * started, and its file path stays empty until its upload succeeds.
     */
    private FileBean recordFileBean;
    /**
     * Length of the last kept recording, in the recorder's interval units, shown as the playback
     * label.
     */
    private long palyRecordRime;
    /**
     * Rebuilt on each submit from the adapter's photos plus the recording.
     */
    private List<FileBean> fileBeans = new ArrayList<>();
    /**
     * Bean that the next upImage call will fill with its uploaded path, so it has to be set just
     * before that call.
     */
    private FileBean clickFileBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initView();
        setTitle("意见反馈");
        // Has to follow initView, because the player is bound to the progress bar that initView
        // looks up.
        initDatas();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text, menu);
        // The menu's single text item becomes the submit action handled in onOptionsItemSelected.
        menu.findItem(R.id.textview).setTitle("提交");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.textview) {
            addFeedback();
        }
        return true;
    }

    /**
     * Submitting requires an uploaded recording; text or photos alone are refused. The picked
     * photos and the recording are sent together.
     */
    private void addFeedback() {
        String content = mEdtSuggestion.getText().toString();
        if (recordFileBean != null) {
            if (TextUtils.isEmpty(recordFileBean.getFile_path())) {//录音是否上传成功
                ToastUtils.showToast("请输入语言后提交");
                return;
            }
            // Copies the adapter's list so that appending the recording does not put it into the
            // photo strip.
            fileBeans = new ArrayList<>(mAdapter.getData());
            // The recording always goes last, after the photos.
            fileBeans.add(recordFileBean);
            MineManager.getInstance().addFeedback(content, fileBeans, new DialogCallback<BaseRespone<String>>(this) {
                @Override
                public void onSuccess(Response<BaseRespone<String>> response) {
                    BaseRespone<String> res = response.body();
                    ToastUtils.showToast("亲，你的宝贵意见及建议已经收到，我们会第一时间处理，谢谢！");
                    finish();
                }
            });
        } else {
            ToastUtils.showToast("请输入语言后提交");
        }
    }

    //上传文件
    private void upImage(String filePath) {
        // The uploaded object is named after the local file name taken from the path.
        String objectPath = FileUtils.getFileName(filePath);
        // clickFileBean is handed to the callback as its tag at this moment. On success the path
        // is stored on that bean, and for the recording that is the path addFeedback checks.
        OOSManager.getInstance().upImage(this, objectPath, filePath, "feedback", new OOSManager.OssUpCallback<FileBean>(clickFileBean) {
            @Override
            public void onSuccess(String path) {
                //返回数据
                if (getTag() != null) {
                    getTag().setFile_path(path);
                }
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onProgress(long progress, long max) {
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mEdtSuggestion = (EditText) findViewById(R.id.edt_suggestion);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setOnClickListener(this);
        // The picked photos are shown as a horizontal strip.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        initAdapter();
        mIvAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        mIvAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        mIvAddPhoto.setOnClickListener(this);
        mEdtSuggestion = (EditText) findViewById(R.id.edt_suggestion);
        mEdtSuggestion.setOnClickListener(this);
        mBtnRerecord = (Button) findViewById(R.id.btn_rerecord);
        mBtnRerecord.setOnClickListener(this);
        mBtnDeleteRecord = (Button) findViewById(R.id.btn_delete_record);
        mBtnDeleteRecord.setOnClickListener(this);
        mLayoutSeeRecord = (LinearLayout) findViewById(R.id.layout_see_record);
        mIvStartRecord = (ImageView) findViewById(R.id.iv_start_record);
        mLayoutStartRecord = (LinearLayout) findViewById(R.id.layout_start_record);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mIvEndRecord = (ImageView) findViewById(R.id.iv_end_record);
        mLayoutRecording = (RelativeLayout) findViewById(R.id.layout_recording);
        mIvStartRecord.setOnClickListener(this);
        mIvEndRecord.setOnClickListener(this);
        mProgressbarVoice = (ProgressBar) findViewById(R.id.progressbar_voice);
        mTvPlayTime = (TextView) findViewById(R.id.tv_play_time);
        // The screen starts idle, with only the start-record layout visible.
        initRecordView();
        mCbPlay = (CheckBox) findViewById(R.id.cb_play);
        mCbPlay.setOnClickListener(this);
        // Checking the box plays the recording and unchecking stops it, through onCheckedChanged.
        mCbPlay.setOnCheckedChangeListener(this);

    }

    private void initDatas() {
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setSkbProgress(mProgressbarVoice);
        mAudioPlayer.setAudioPlayListener(new AudioPlayListener() {
            @Override
            public void onCompletion() {
                // Unchecking the box resets the toggle, and its change listener then calls stop
                // once more.
                mAudioPlayer.stop();
                mCbPlay.setChecked(false);
            }
        });
    }

    /**
     * 初始化录音区域位置
     */
    private void initRecordView() {
        mLayoutSeeRecord.setVisibility(View.GONE);
        mLayoutStartRecord.setVisibility(View.VISIBLE);
        mLayoutRecording.setVisibility(View.GONE);
    }


    private void initAdapter() {
        mAdapter = new BaseViewAdapter<FileBean>(R.layout.item_img) {
            @Override
            protected void convert(BaseViewHolder holder, FileBean item) {
                RoundedImageView imageView = holder.getView(R.id.image);
                Glide(StringUtils.null2Length0(item.getPath()))
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(0, 0)))
                        .into(imageView);
                ImageButton delete = holder.getView(R.id.delete);
                // The position is read when the row is bound and is used later, when the user
                // confirms the deletion.
                int position = holder.getPosition();
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog = new AlertDialog.Builder(SuggestionActivity.this).setTitle("提示")
                                .setMessage("是否删除")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.remove(position);
                                            }
                                        });
                                    }
                                }).setNegativeButton("取消", null).create();
                        mAlertDialog.show();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_photo://添加图片
                showPhotoPopWindow(this);
                break;
            case R.id.btn_rerecord://重新录制按钮
                // Clearing the old bean first means a submit made during the new recording is
                // refused until the new upload finishes.
                recordFileBean = null;
                startSendVoice();
                break;
            case R.id.btn_delete_record://删除录音按钮
                // With the bean cleared, addFeedback refuses to submit until a new clip is
                // recorded and uploaded.
                recordFileBean = null;
                initRecordView();
                break;
            case R.id.iv_start_record://语音开始录音按钮
                startSendVoice();
                break;
            case R.id.iv_end_record://结束录音并发送按钮
                endSendVoice();
                break;
        }
    }


    /**
     * 开始录音
     */
    public void startSendVoice() {
        // The recorder and the countdown start together, and endSendVoice cancels both.
        recorder.startRecording();
        downTimer.start();//开始倒计时
        mTvTime.setText("0");
        mLayoutSeeRecord.setVisibility(View.GONE);
        mLayoutStartRecord.setVisibility(View.GONE);
        mLayoutRecording.setVisibility(View.VISIBLE);
    }

    /**
     * 结束录音
     */
    public void endSendVoice() {
        downTimer.cancel();
        recorder.stopRecording();
        // Below 1 the clip is rejected, and the recording layout is left as it is.
        if (recorder.getTimeInterval() < 1) {
            ToastUtils.showToast("录音过短，请重试");
        } else if (recorder.getTimeInterval() > 60) {
            mLayoutSeeRecord.setVisibility(View.GONE);
            mLayoutStartRecord.setVisibility(View.VISIBLE);
            mLayoutRecording.setVisibility(View.GONE);
            ToastUtils.showToast("录音过长，请重试");
        } else {
            //上传oss
            String filePath = recorder.getFilePath();
            // The recording bean is built with "2", while callback builds photo beans with "1" and
            // a local path.
            recordFileBean = new FileBean("2");
            // This has to be assigned before upImage so that the upload writes its path into this
            // bean.
            clickFileBean = recordFileBean;
            upImage(filePath);
            //查看录音按钮
            mLayoutSeeRecord.setVisibility(View.VISIBLE);
            mLayoutStartRecord.setVisibility(View.GONE);
            mLayoutRecording.setVisibility(View.GONE);
            // Playback uses the local file, not the uploaded copy. Unchecking the box resets the
            // toggle for the new clip.
            mAudioPlayer.setVideoUrl(filePath);
            mCbPlay.setChecked(false);
            //保存秒数
            palyRecordRime = recorder.getTimeInterval();
            // Same padding as the countdown: 7 shows as "00:07" and 42 as "00:42".
            if (palyRecordRime < 10) {
                mTvPlayTime.setText(String.format("00:0%s", palyRecordRime));
            } else {
                mTvPlayTime.setText(String.format("00:%s", palyRecordRime));
            }
        }
    }

    @Override
    public void callback(int fragmentId, Object data) {
        // data is cast to String as an image file path without a check.
        String imagePath = (String) data;
        FileBean tmp = new FileBean("1", imagePath);
        // The photo appears at once from its local path, before its upload finishes.
        mAdapter.addData(tmp);
        mAdapter.notifyDataSetChanged();
        // Points the upload below at this new photo bean.
        clickFileBean = tmp;
        upImage(imagePath);
    }

    /**
     * Leaving the screen ends a recording or playback and the countdown with it.
     */
    @Override
    protected void onDestroy() {
        downTimer.cancel();
        recorder.stopRecording();
        mAudioPlayer.stop();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This also fires when code calls setChecked, not only when the user taps.
        if (isChecked) {
            mAudioPlayer.play();
        } else {
            mAudioPlayer.stop();
        }
    }
}
