/*
 * Full-screen viewer for one image. The path extra is turned into a URL with
 * ApiManager.createImgURL and loaded into a PhotoView, and a tap on the root or the back icon
 * closes the screen. An optional type extra of IMG_TYPE_CASES or IMG_TYPE_PRODUCT shows a link
 * that opens the matching detail screen with the ID extra. startPerviewImg sends only the path, so
 * that link stays hidden. getImage decodes a local file reduced to about half the screen and
 * turned to match its EXIF orientation.
 */
package com.dranonix.ld.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.cases.CasesDetailActivity;
import com.dranonix.ld.activity.product.ProductDetailActivity;
import com.dranonix.ld.manager.ApiManager;

import java.io.IOException;

import org.ql.bundle.utils.imgloader.ImgGlideLoader;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String IMG_PATH = "imgPath";
    public static final String IMG_ID = "imgID";
    public static final String IMG_TYPE = "imgType";
    public static final int IMG_TYPE_CASES = 1;
    public static final int IMG_TYPE_PRODUCT = 2;
    /**
     * Passed unchanged to the detail screen; it is null when the ID extra was not sent.
     */
    private String imgID;
    private int imgType;
    private TextView mTvLookAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.root);
        // The whole root is a tap target, so a tap anywhere on it closes the viewer.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String path = getIntent().getStringExtra(IMG_PATH);
        imgID = getIntent().getStringExtra(IMG_ID);
        // A missing IMG_TYPE (a plain preview) is neither type, so the link is hidden.
        imgType = getIntent().getIntExtra(IMG_TYPE, 0);
        PhotoView photoView = (PhotoView) findViewById(R.id.image);
        new ImgGlideLoader().dispalyImg(this, ApiManager.createImgURL(path), photoView);
        mTvLookAll = (TextView) findViewById(R.id.tv_look_all);
        mTvLookAll.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        if (imgType == IMG_TYPE_CASES) {
            mTvLookAll.setText("查看整套案例");
        } else if (imgType == IMG_TYPE_PRODUCT) {
            mTvLookAll.setText("查看整套产品");
        } else {
            mTvLookAll.setVisibility(View.GONE);
        }
    }

    /**
     * 预览图片
     *
     * @param mActivity
     * @param url
     */
    public static void startPerviewImg(Activity mActivity, String url) {
        Intent intent = new Intent(mActivity, ImageViewActivity.class);
        // Only the path is sent, so imgType reads as 0 and the detail link is hidden.
        intent.putExtra(ImageViewActivity.IMG_PATH, url);
        mActivity.startActivity(intent);
    }

    /**
     * 将本地图标转换为bitmap
     *
     * @param path 本地图片位置
     * @return
     */
    private Bitmap getImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //仅加载图片尺寸
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns no
        // pixels.
        BitmapFactory.decodeFile(path, opts);
        //预定图片宽高
        int width;
        int height;
        int pheight = opts.outHeight;
        int pwidth = opts.outWidth;
        // The target box is half the screen along the image's longer side, and the other side is
        // scaled to keep the aspect ratio; for a 4000x3000 image on a 1080-wide screen, width =
        // 540 and height = 540 * 3000 / 4000 = 405.
        if (pwidth > pheight) {
            width = getWindowManager().getDefaultDisplay().getWidth() / 2;
            height = width * pheight / pwidth;
        } else {
            height = getWindowManager().getDefaultDisplay().getHeight() / 2;
            width = height * pwidth / pheight;
        }
        opts.inSampleSize = 1;
        //计算合适的压缩比例
        if (pheight > height || pwidth > width) {
            int intPH = (pheight / 2);
            int intPW = (pwidth / 2);
            // The sample size doubles while both halved sides still exceed the box; for the
            // 4000x3000 example, halves 2000x1500 give 1, 2, 4 and stop because 1500 / 4 = 375 is
            // not above 405, so the file decodes at 1000x750.
            while ((intPH / opts.inSampleSize) > height && (intPW / opts.inSampleSize) > width) {
                opts.inSampleSize *= 2;
            }
        }
        try {
            //加载压缩后图片
            opts.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            // decodeFile returns null when the file cannot be read or decoded, and the user gets a
            // toast.
            if (bitmap == null) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
                return null;
            }
            ExifInterface exifInterface;
            exifInterface = new ExifInterface(path);

            //获取图片旋转方向
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 90 and 180 degree tags add a rotation; every other orientation value leaves
            // the matrix as identity and the bitmap keeps its decoded direction.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
            }
            // Applies the matrix to a new bitmap of the full decoded size, with filtering turned
            // on so rotated pixels are smoothed.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            // An IOException from reading the EXIF data also yields null, without a toast.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_all: {
                // The same type value that set the link text picks the destination, so the link
                // opens the screen it names.
                if (imgType == IMG_TYPE_CASES) {
                    Intent intent = new Intent(this, CasesDetailActivity.class);
                    intent.putExtra(CasesDetailActivity.CASES_ID, imgID);
                    startActivity(intent);
                } else if (imgType == IMG_TYPE_PRODUCT) {
                    Intent intent = new Intent(this, ProductDetailActivity.class);
                    intent.putExtra(ProductDetailActivity.PRODUCT_ID, imgID);
                    startActivity(intent);
                }
                break;
            }
            case R.id.iv_back: {
                onBackPressed();
                break;
            }
        }
    }
}
