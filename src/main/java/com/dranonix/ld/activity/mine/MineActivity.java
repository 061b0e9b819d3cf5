/*
 * Builds the profile screen. initView wires the header views and a list of shortcut entries,
 * fetches the user profile, and when that request finishes fetches messages to set the unread
 * badge. The header mixes fresh profile fields (avatar, points, ranking) with the cached
 * UserManager user (name, role). Tapping the avatar starts a chain: an action sheet picks camera
 * or gallery, UCrop crops the image to a square, ImagePreviewActivity previews it, and a confirmed
 * existing file is uploaded through OOSManager. The new key is then saved on the server and shown.
 * The points, ranking and rule views open a rules page in WebViewActivity, and the message row
 * opens MessageActivity.
 */
package com.dranonix.ld.activity.mine;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.DrawerActivity;
import com.dranonix.ld.activity.about.WebViewActivity;
import com.dranonix.ld.activity.visitor.AppointActivity;
import com.dranonix.ld.adapter.ItemAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.manager.OOSManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ItemBean;
import com.dranonix.ld.model.MessageBean;
import com.dranonix.ld.model.UserInfo;
import com.dranonix.ld.utils.FileUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.FileUtils;
import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.views.BottomSheet.AlertView;
import org.ql.bundle.views.BottomSheet.OnItemClickListener;

public class MineActivity extends DrawerActivity implements View.OnClickListener, OnItemClickListener {

    private ImageView mRivMineImg;
    private TextView mTvName;
    private TextView mTvRole;
    private TextView mTvIntegral;
    private TextView mTvRank;
    private TextView mTvRule;
    private RelativeLayout mRelativeLayout;
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private RelativeLayout mLayoutMessage;

    /**
     * Each request code tells onActivityResult which step of the avatar chain returned: gallery,
     * camera, preview (IMAGE_PREVIEW), or UCrop.REQUEST_CROP.
     */
    private static final int IMAGE_STORE = 200;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private LinearLayout mIvMineMenu;
    private KProgressHUD hud;
    private UCrop.Options options;
    private String destFileName;
    private UCrop uCrop;
    /**
     * The crop size is in dp until initData converts both values to pixels. Because the two values
     * are equal, the crop is square.
     */
    private int width = 80;
    private int height = 80;
    /**
     * The camera's output target is kept as a field because onActivityResult needs it after the
     * camera returns, and the camera does not report it back.
     */
    private Uri fileUri;
    private File tempFile;
    private Toolbar mToolbar;
    private TextView mTvMessageNum;
    public static final int IMAGE_PREVIEW = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls prepare only the avatar crop: the pixel size and the UCrop options.
        initData();
        initCrop();
    }

    private void initData() {
        width = ConvertUtils.dp2px(width, this);
        height = ConvertUtils.dp2px(height, this);
    }

    @Override
    public void initView() {

        mIvMineMenu = (LinearLayout) findViewById(R.id.iv_mine_menu);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRivMineImg = (ImageView) findViewById(R.id.riv_mine_img);
        mRivMineImg.setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvRole = (TextView) findViewById(R.id.tv_role);
        mTvIntegral = (TextView) findViewById(R.id.tv_integral);
        mTvRank = (TextView) findViewById(R.id.tv_rank);
        mTvRule = (TextView) findViewById(R.id.tv_rule);
        mTvRule.setOnClickListener(this);
        // The points and ranking rows share the rule text's click handler, which opens the same
        // rules page.
        findViewById(R.id.layout_integral).setOnClickListener(this);
        findViewById(R.id.layout_rank).setOnClickListener(this);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mIvMineMenu.setOnClickListener(new MenuOnClickListener());
        mLayoutMessage = (RelativeLayout) findViewById(R.id.layout_message);
        mLayoutMessage.setOnClickListener(this);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // bindToolbar is inherited. It receives the toolbar looked up above.
        bindToolbar(mToolbar);
        initAdapter();
        // Starts the request chain: the profile first, then, from its onFinish, the unread message
        // count.
        getUserInfo();
        mTvMessageNum = (TextView) findViewById(R.id.tv_message_num);
    }

    private void initAdapter() {
        // Entries are added in display order. Entries built with only the number 2 take no title,
        // icon or class.
        List<ItemBean> list = new ArrayList<>();
        list.add(new ItemBean("来访记录", R.mipmap.icon_mine_visiting_record2x, VisitingRecordActivity1.class, 1));
        list.add(new ItemBean("客户中心", R.mipmap.icon_mine_customer_center2x, CustomerCenterActivity.class, 1));
        list.add(new ItemBean("案例管理", R.mipmap.icon_mine_case_management2x, CaseManagerActivity.class, 1));
        list.add(new ItemBean(2));
        list.add(new ItemBean("预约记录", R.mipmap.icon_mine_appoint_record, AppointActivity.class, 1));
        list.add(new ItemBean(2));
        list.add(new ItemBean("个人收藏", R.mipmap.icon_mine_personal_collection2x, CollectActivity.class, 1));
        list.add(new ItemBean("积分排行", R.mipmap.icon_mine_renking, IntegralActivity.class, 1));
        list.add(new ItemBean("产品热度", R.mipmap.icon_mine_product_hot2x, ProductHeatActivity.class, 1));
        list.add(new ItemBean(2));
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The staff management entry is added when the cached user has no type name, or when the
        // type name is neither of the two role names listed. For example, an empty type name adds
        // the entry, while a type name equal to either listed role skips it.
        if (!TextUtils.isEmpty(userInfo.getType_name())) {
            if (!(userInfo.getType_name().equals("设计师") || userInfo.getType_name().equals("导购"))) {
                list.add(new ItemBean("员工管理", R.mipmap.icon_mine_staff_management2x, StaffManagerActivity.class, 1));
            }
        }else {
            list.add(new ItemBean("员工管理", R.mipmap.icon_mine_staff_management2x, StaffManagerActivity.class, 1));
        }
        list.add(new ItemBean("设置", R.mipmap.icon_mine_setting2x, SettingActivity.class, 1));
        mAdapter = new ItemAdapter(this, list);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemBean item = mAdapter.getItem(position);
                // A click opens the entry's class when it has one. Otherwise a type-1 entry shows
                // an under-development toast, and any other type does nothing.
                if (item.getaClass() != null) {
                    startActivity(new Intent(MineActivity.this, item.getaClass()));
                } else {
                    if (item.getItemType() == 1) {
                        ToastUtils.showToast("功能开发中");
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Vertical dividers are drawn with the gray shape drawable instead of the platform
        // default.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_divier_gray);
        itemDecoration.setDrawable(drawable);
        mRecyclerView.addItemDecoration(itemDecoration);
        // The view from getSpaceView is appended as a footer below the last entry.
        mAdapter.addFooterView(getSpaceView());
    }

    public void getUserInfo() {
        MineManager.getInstance().getUserInfo(new DialogCallback<BaseRespone<UserInfo>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<UserInfo>> response) {
                UserInfo info = response.body().data;
                // The reply can arrive after the activity is destroyed. Glide refuses to start a
                // load for a destroyed activity, so the views are left alone in that case.
                if (!isDestroyed()) {
                    initData(info);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getMesg();
            }
        });
    }
    //获取消息
    public void getMesg() {
        MineManager.getInstance().getMyMsg(new DialogCallback<BaseRespone<MessageBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<MessageBean>> response) {
                MessageBean data = response.body().data;
                // Only the unread count is used here; the message rows themselves are ignored.
                initMessage(data);
            }
        });
    }

    private void initMessage(MessageBean message) {
        // A missing body or a zero count hides the badge. A nonzero count shows it with its text.
        if (message == null || message.getUnread_count() == 0) {
            mTvMessageNum.setVisibility(View.GONE);
        } else {
            mTvMessageNum.setText(String.valueOf(message.getUnread_count()));
            mTvMessageNum.setVisibility(View.VISIBLE);
        }
    }

    private void initData(UserInfo info) {
        // The avatar comes from the fresh profile's head image key, resolved to a URL by
        // ApiManager.createImgURL and drawn with the round options.
        Glide.with(this).load(ApiManager.createImgURL(info.getHeadimg())).apply(getHeadImgRoundOptions()).into(mRivMineImg);
        // Name and role come from the cached user rather than from the reply, while points and
        // ranking come from the reply.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        mTvName.setText(StringUtils.null2Length0(userInfo.getRealname()));
        mTvRole.setText(userInfo.getAreaAndTypeName());
        mTvIntegral.setText(StringUtils.null2Length0(info.getIntegral()));
        mTvRank.setText(StringUtils.null2Length0(info.getIntegral_ranking()));
    }

    //更新头像
    private void editHeadImg(final String headImg) {
        MineManager.getInstance().editHeadImg(headImg, new DialogCallback<BaseRespone>(this) {
            @Override
            public void onSuccess(Response<BaseRespone> response) {
                // The server's msg is shown as a toast; a null msg gives empty text.
                String msg = StringUtils.null2Length0(response.body().msg);
                ToastUtils.showToast(msg);
            }
        });
    }

    //显示并更新头像
    private void loadMineHeadimg(String headImg) {
        Glide.with(this).load(ApiManager.createImgURL(headImg)).apply(getHeadImgRoundOptions()).into(mRivMineImg);
        // The new key is also handed to the inherited loadHeadImg.
        loadHeadImg(headImg);
    }

    //上传头像
    private void setPreview(final String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast("选择失败，请重新选择");
            return;
        }

        // The file's name taken from the path is used as the upload name.
        final String fileName = FileUtils.getFileName(path);
        // The cached UserInfo rides along as the callback's tag, so the success handler can update
        // that same object.
        OOSManager.getInstance().upHeadImage(this, fileName, path, "headimg", new OOSManager.OssUpCallback<UserInfo>(UserManager.getInstance().getUserInfo()) {
            @Override
            public void onSuccess(final String headimg) {
                // The work is posted with runOnUiThread so the view updates run on the main
                // thread, whatever thread delivers onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The steps run in this order: the cached user gets the new key, the
                        // server is told, then the avatar is redrawn.
                        getTag().setHeadimg(headimg);
                        editHeadImg(headimg);
                        loadMineHeadimg(headimg);
                    }
                });
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /****************************************选择或拍照头像以及裁剪头像*********************************************/
    private void initCrop() {
        options = new UCrop.Options();
        // Cropping runs without UCrop's bottom controls, writes JPEG at quality 90, and uses a
        // black toolbar and status bar.
        options.setHideBottomControls(true);//隐藏底部工具
        options.setCompressionQuality(90);
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
    }

    private void uCropPhoto(Uri sourceUri) {
        // The output name is the calling thread's SystemClock.currentThreadTimeMillis reading plus
        // ".jpg". The file is placed in the app cache directory.
        destFileName = SystemClock.currentThreadTimeMillis() + ".jpg";
        uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), destFileName)))
                .withAspectRatio(width, height)
                .withMaxResultSize(width, height)
                .withOptions(options);
        uCrop.start(this);
    }

    //显示相册
    private void showPhoto() {
        // ACTION_GET_CONTENT limited to image types returns the picked image's Uri in the result
        // intent's data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_STORE);
    }

    //拍照
    private void sendPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take a picture, nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                    fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    fileUri = Uri.fromFile(tempFile);
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    private void showImagePreview( String path) {
        // A null path opens nothing.
        if (path == null) return;
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, IMAGE_PREVIEW);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 is the camera and position 1 is the gallery, matching the items array in
        // onClick. Any other position is ignored.
        switch (position) {
            case 0://拍照
                sendPhoto();
                break;
            case 1://相册
                showPhoto();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String url = "";
        int mode = 0;
        switch (v.getId()) {
            case R.id.layout_integral:
            case R.id.layout_rank:
            case R.id.tv_rule:
                // All three rule views open the same page, with mode 0, the current time as
                // clickTime, and the rules title.
                Intent intent = new Intent(this, WebViewActivity.class);
                url = "https://www.vendor.example/smi/Jifen_front";
                mode = 0;
                intent.putExtra("param_url", url);
                intent.putExtra("param_mode", mode);
                intent.putExtra("clickTime", System.currentTimeMillis());
                intent.putExtra("Title", "规则说明");
                startActivity(intent);
                break;
            case R.id.layout_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.riv_mine_img:
                String[] items = {"拍照", "相册"};
                // The action sheet reports the choice back to this activity's onItemClick.
                new AlertView("请选择", null, "取消", null, items, this, AlertView.Style.ActionSheet, this)
                        .show();
                break;
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is cropped only when the result is OK and carries data.
        if (requestCode == IMAGE_STORE && resultCode == RESULT_OK) {
            if (data != null) {
                uCropPhoto(data.getData());//裁剪
            }
        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The camera result is read through fileUri, because the picture was written to the
            // EXTRA_OUTPUT target.
            if (resultCode == RESULT_OK && fileUri != null) {
                uCropPhoto(fileUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {//裁剪结果
            // UCrop's output Uri points at the file in the cache directory, and its path is what
            // the preview screen receives.
            Uri resultUri = UCrop.getOutput(data);
            showImagePreview(resultUri.getPath());
        }else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("isOri", false);
                // The preview returns the path to use. The upload starts only if that file exists.
                final String path = data.getStringExtra("path");
                if (new File(path).exists()) {
                    setPreview(path);
                }
            } else {
                // Any non-OK result from the preview, including a cancel, shows the file-not-found
                // toast.
                ToastUtils.showToast("文件不存在");
            }
        }
    }
    /****************************************选择或拍照头像以及裁剪头像*********************************************/

    @Override
    public int initLayoutRes() {
        // Layout resource that the DrawerActivity base inflates for this screen.
        return R.layout.activity_mine;
    }

    @Override
    protected boolean showRecordLayout() {
        return true;
    }


    @Override
    protected boolean translucentStatusBar() {
        return true;
    }


}
