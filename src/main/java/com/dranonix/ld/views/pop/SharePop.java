/*
 * Share popup that draws a card (cover, name, model, style, content, date and QR code) inside
 * ll_down and offers WeChat chat, Moments, poster, save and per-platform video sharing. Subclasses
 * fill the fields and load coverBitmap. The WeChat, Moments and save actions all wait for that
 * bitmap, and chat in poster mode, Moments and save capture ll_down as an image. The video row is
 * driven by mAdapter, which getShareVideoPlatform fills from the server with a local save entry
 * first. Tapping an item closes this popup and opens ShareVideoDownPop or ShareVideo.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.ProductManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.ShareBean;
import com.dranonix.ld.model.ShareVideoPlatform;
import com.dranonix.ld.utils.BitmapUtil;
import com.dranonix.ld.utils.LinearItemDecoration;
import com.dranonix.ld.utils.WxShareUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.ToastUtils;

public class SharePop extends BasePop implements View.OnClickListener {
    protected Activity activity;
    protected TextView tv_share_wechat;
    protected TextView tv_share_wechat_v;
    protected TextView tv_share_moments;
    protected TextView tv_share_moments_v;
    protected TextView tv_share_save;
    protected TextView tv_share_poster;
    protected TextView tv_share_poster_v;
    protected TextView tv_cancel;
    protected LinearLayout ll_down;
    protected TextView tv_day;
    protected TextView tv_week;
    protected ImageView iv_cover;
    protected TextView tv_style;
    protected View line;
    protected LinearLayout ll_model;
    protected TextView tv_model;
    protected TextView tv_name;
    protected TextView tv_content;
    protected ImageView iv_qr;
    protected LinearLayout ll_video;
    protected RecyclerView rv_video;
    protected LinearLayout ll_img;
    protected ShareBean shareBean;
    /**
     * When true, the WeChat chat button sends the captured card as an image. When false, it sends
     * a mini program card built from coverBitmap and the ShareBean path.
     */
    protected boolean isPoster = false;
    /**
     * Stays null until a subclass finishes loading the cover, and onClick treats null as not ready
     * for the WeChat, Moments and save buttons.
     */
    protected Bitmap coverBitmap;
    protected RequestOptions options;
    protected String name;
    protected String model_number;
    protected String style;
    protected String content;
    protected String coverPath;
    protected String videoPath;
    /**
     * Passed on to ShareVideo together with the platform data; the default here is "1" and
     * ShareProductPop sets "2".
     */
    protected String video_type = "1";
    protected String video_id;


    public SharePop(Activity context) {
        super(context);
        this.activity = context;
        View view = View.inflate(context, R.layout.window_share, null);
        options = new RequestOptions()
                .error(R.mipmap.icon_place_img)
                .placeholder(R.mipmap.icon_place_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        initView(view);
        setContentView(view);
    }

    public void initView(View view) {
        tv_share_wechat = view.findViewById(R.id.tv_share_wechat);
        tv_share_moments = view.findViewById(R.id.tv_share_moments);
        tv_share_save = view.findViewById(R.id.tv_share_save);
        tv_share_poster = view.findViewById(R.id.tv_share_poster);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        ll_down = view.findViewById(R.id.ll_down);
        tv_day = view.findViewById(R.id.tv_day);
        tv_week = view.findViewById(R.id.tv_week);
        iv_cover = view.findViewById(R.id.iv_cover);
        tv_style = view.findViewById(R.id.tv_style);
        line = view.findViewById(R.id.line);
        ll_model = view.findViewById(R.id.ll_model);
        tv_model = view.findViewById(R.id.tv_model);
        tv_name = view.findViewById(R.id.tv_name);
        tv_content = view.findViewById(R.id.tv_content);
        iv_qr = view.findViewById(R.id.iv_qr);
        ll_video = view.findViewById(R.id.ll_video);
        rv_video = view.findViewById(R.id.rv_video);
        ll_img = view.findViewById(R.id.ll_img);
        tv_share_wechat_v = view.findViewById(R.id.tv_share_wechat_v);
        tv_share_moments_v = view.findViewById(R.id.tv_share_moments_v);
        tv_share_poster_v = view.findViewById(R.id.tv_share_poster_v);

        rv_video = view.findViewById(R.id.rv_video);
        // Items scroll horizontally, and the spacing given to the decoration is 14dp converted to
        // pixels for the device density.
        rv_video.setLayoutManager(new LinearLayoutManager(mContext,LinearLayout.HORIZONTAL,false));
        rv_video.addItemDecoration(new LinearItemDecoration(0, ConvertUtils.dp2px(14, mContext)));
        // mAdapter is a field initializer, so it already exists when the constructor calls
        // initView; it stays empty until getShareVideoPlatform supplies data.
        rv_video.setAdapter(mAdapter);
        initListener();

        // The date and weekday are stamped once, when the popup is built, using the device's
        // default locale and time zone; yyyy/MM/dd gives a zero-padded date and EEEE the full
        // weekday name, shown in brackets.
        SimpleDateFormat day=new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat week=new SimpleDateFormat("EEEE");
        tv_day.setText(day.format(new Date()));
        tv_week.setText("[ "+week.format(new Date()) + " ]");
    }

    public void initListener() {
        tv_share_wechat.setOnClickListener(this);
        tv_share_moments.setOnClickListener(this);
        tv_share_save.setOnClickListener(this);
        tv_share_poster.setOnClickListener(this);
        tv_share_poster_v.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_share_wechat_v.setOnClickListener(this);
        tv_share_moments_v.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The save entry is recognised by its display name, the same text that
                // getShareVideoPlatform gives the locally added item; every other item comes from
                // the server.
                ShareVideoPlatform data = mAdapter.getItem(position);
                if ("保存到相册".equals(data.getType_name())) {
                    showDownPop();
                } else {
                    showVideo(data);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wechat:
            case R.id.tv_share_wechat_v:
                // A null coverBitmap means the cover has not loaded yet, so a toast asks the user
                // to wait and the popup stays open.
                if (coverBitmap == null) {
                    ToastUtils.showToast("图片加载中，请稍等");
                    return;
                }
                if (isPoster) {
                    // In poster mode the drawn card view is captured and sent as a plain image.
                    Bitmap bitmap = BitmapUtil.view2bitmap(ll_down);

                    WxShareUtils.shareImageWx(content, "", bitmap);

                } else {
                    // Otherwise WeChat gets a mini program card that uses the cover as its
                    // thumbnail and the path from shareBean, so shareBean must be set before this
                    // tap.
                    WxShareUtils.shareMiniProgramWx(content, "", coverBitmap, shareBean.getMnp_path());
                }
                dismiss();
                break;
            case R.id.tv_share_moments:
            case R.id.tv_share_moments_v:

                if (coverBitmap == null) {
                    ToastUtils.showToast("图片加载中，请稍等");
                    return;
                }
                // Moments always gets the captured card image, whatever isPoster is.
                Bitmap bitmap = BitmapUtil.view2bitmap(ll_down);

                WxShareUtils.shareImage(content, "", bitmap);
                dismiss();
                break;
            case R.id.tv_share_poster:
            case R.id.tv_share_poster_v:
                // The popup closes before the sharePoster hook runs.
                dismiss();
                sharePoster();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_share_save:
                // The popup closes even when the cover is not ready; in that case nothing is saved
                // and no toast is shown.
                dismiss();
                if (coverBitmap == null) {
                    return;
                }
                savePic();
                break;
        }
    }

    /**
     * Adapter for the video platform row. Only server items load an icon through Glide, since the
     * local save entry has none, but every item gets its name label.
     */
    protected BaseViewAdapter<ShareVideoPlatform> mAdapter = new BaseViewAdapter<ShareVideoPlatform>(R.layout.item_share_btn) {
        @Override
        protected void convert(BaseViewHolder helper, ShareVideoPlatform item) {

            if (!"保存到相册".equals(item.getType_name())) {
                ImageView imageView = helper.getView(R.id.tv_icon);
                Glide.with(activity).load(ApiManager.createImgURL(item.getIcon(), ApiManager.IMG_PERVIEW_NO_W)).apply(options).into(imageView);
            }

            helper.setText(R.id.tv_share_name, item.getType_name());
        }
    };

    public void getShareVideoPlatform() {
        ProductManager.getInstance().getShareVideoPlatform(new JsonCallback<BaseRespone<ListBean<ShareVideoPlatform>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<ShareVideoPlatform>>> response) {

                // A locally built save entry is inserted at index 0 of the returned list, ahead of
                // the server platforms, and the adapter then receives the list from the response.
                List<ShareVideoPlatform> data = response.body().data.getList();
                ShareVideoPlatform saveToAlbumItem = new ShareVideoPlatform();
                saveToAlbumItem.setType_name("保存到相册");
                data.add(0, saveToAlbumItem);
                mAdapter.setNewData(response.body().data.getList());
            }
        });
    }

    public void showDownPop() {
        // With no video path there is nothing to download, so the tap is ignored and this popup
        // stays open.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        dismiss();
        ShareVideoDownPop showPop = new ShareVideoDownPop(activity, videoPath);
        showPop.showCenter(activity.getWindow().getDecorView());
    }

    public void showVideo(ShareVideoPlatform data) {

        if (data == null) {
            return;
        }

        // This popup closes before ShareVideo opens, and ShareVideo starts downloading videoPath
        // as soon as it is constructed.
        dismiss();
        ShareVideo showPop = new ShareVideo(activity, data, videoPath, video_id, video_type);

        showPop.showCenter(activity.getWindow().getDecorView());
    }

    protected void savePic() {
        // Captures the card view and writes it under a name taken from the current time in
        // milliseconds, then recycles the bitmap, so the bitmap must not be used after this call.
        Bitmap bitmap = BitmapUtil.view2bitmap(ll_down);
        BitmapUtil.saveBitmap(System.currentTimeMillis() + ".png", bitmap);
        BitmapUtil.recycleBitmap(bitmap);
    }

    /**
     * Does nothing here; ShareProductPop overrides it to open its poster screen.
     */
    protected void sharePoster() {

    }
}
