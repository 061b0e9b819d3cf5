/*
 * Shows the permission help screen and sends its two clickable views to one click handler. The
 * follow button shares a QR-code image bundled with the app through WxShareUtils. The video row
 * opens WebViewActivity on a tutorial URL built from a server path constant.
 */
package com.dranonix.ld.activity.about;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranonix.ld.R;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.utils.WxShareUtils;

/**
 * @Description 权限
 */

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener{
    private Button mBtnCare;
    private ImageView mIvBack;
    private Toolbar mToolbar;
    private LinearLayout mLayoutVideoLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        initView();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mBtnCare = (Button) findViewById(R.id.btn_care);
        // Only mBtnCare and mLayoutVideoLink get this activity as their click listener, so onClick
        // only ever sees these two ids.
        mBtnCare.setOnClickListener(this);
        mLayoutVideoLink = (LinearLayout) findViewById(R.id.layout_video_link);
        mLayoutVideoLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_care://关注微信
                shareWX();
                break;
            case R.id.layout_video_link://设置权限视频教程
                Intent intent = new Intent(this, WebViewActivity.class);
                // The extras travel under literal string keys, so WebViewActivity receives them
                // only under exactly these names; renaming a key here changes what arrives.
                intent.putExtra("param_url", ApiManager.createRequestURL(ApiServer.STR_GET_TEACHVIDEO));
                intent.putExtra("param_mode", WebViewActivity.MODE_SONIC_WITH_OFFLINE_CACHE);
                intent.putExtra("Title", "");
                // Stamps the click moment in epoch milliseconds so the opened page gets the time
                // the tap happened.
                intent.putExtra("clickTime", System.currentTimeMillis());
                startActivity(intent);
                break;
        }
    }

    /**
     * 分享二维码图片到微信
     */
    private void shareWX() {
        // The bitmap is decoded from resources again on every tap, because nothing here keeps it.
        WxShareUtils.shareImageWx("","",BitmapFactory.decodeResource(getResources(),R.mipmap.ic_wx_qrcode));

    }
}
