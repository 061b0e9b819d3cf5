/*
 * Previews a local image file whose path arrives in the intent, and lets the user confirm it along
 * with a flag for sending the original. showImage first reads only the image bounds and picks a
 * power-of-two sample size. It then decodes the smaller bitmap, scales it to fit the screen, turns
 * it by its EXIF orientation and displays it, while the checkbox label shows the file size. The
 * save menu item returns the same path and the checkbox state with RESULT_OK, and a missing or
 * unreadable file closes the screen.
 */
package com.dranonix.ld.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;

import java.io.File;
import java.io.IOException;

/**
 * description: 图片预览
 */
public class ImagePreviewActivity extends ToolBarActivity {

    private String path;
    /**
     * Its checked state is returned as isOri, and its label carries the file size.
     */
    private CheckBox isOri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        setTitle("图片预览");
        path = getIntent().getStringExtra("path");
        isOri = (CheckBox)findViewById(R.id.isOri);
        showImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_data_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_save) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.putExtra("isOri", isOri.isChecked());
            setResult(RESULT_OK, intent);
            finish();
        }
        return true;
    }


    private void showImage() {
        // An empty path shows nothing but leaves the screen open.
        if (path.equals("")) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {


            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            //判断文件类型 可能寻找压缩图的时候，出现问题
            // A file whose bounds cannot be read (outWidth 0 or -1) is no picture, empty or not.
            if (opts.outWidth <= 0) {
                finish();
                return;
            }
            // A zero-length file gets an estimated size of width times height over three; for
            // example, 1200x900 gives 360000, shown as 351K.
            long size = file.length();
            if (size == 0) {
                size = opts.outWidth * opts.outHeight / 3;
            }

            //如果没有缩放
            int scale = 1;

            //缩放至宽高
            int imgWidth = opts.outWidth;
            int imgHeight = opts.outHeight;
            int width = imgWidth;
            int height = imgHeight;
            // Landscape images fit the display width and others fit the display height, keeping
            // the aspect ratio; for example, 4000x3000 on a 1080-wide display targets 1080x810.
            if (imgWidth > imgHeight) {
                width = getWindowManager().getDefaultDisplay().getWidth();
                height = width * imgHeight / imgWidth;
            } else {
                height = getWindowManager().getDefaultDisplay().getHeight();
                width = height * imgWidth / imgHeight;
            }

            // Example: for 4000x3000 with a 1080x810 target, the halves are 2000 and 1500. At
            // scale 1 both exceed the target, so scale becomes 2; at scale 2, 750 is not above
            // 810, so decoding uses scale 2.
            if (imgHeight > height || imgWidth > width) {
                int halfHeight = imgHeight / 2;
                int halfWidth = imgWidth / 2;
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / scale) > height
                        && (halfWidth / scale) > width) {
                    scale *= 2;
                }
            }

            isOri.setText("图片发送"+"("+ getFileSize(size)+")");

            try {
                opts.inSampleSize = scale;
                opts.inJustDecodeBounds = false;
                // These factors map the sampled size onto the target size; with a 4000 width,
                // scale 2 and a 1080 target, the width factor is 1080/2000 = 0.54.
                float scaleWidth = ((float) width) / (imgWidth / scale);
                float scaleHeight = ((float) height) / (imgHeight / scale);
                Matrix matrix = new Matrix(); // 创建操作图片用的matrix对象
                matrix.postScale(scaleWidth, scaleHeight); // 设置缩放系数

                // Decoded with the sample size, so the factors above fit the pixels decoded.
                Bitmap bm= BitmapFactory.decodeFile(path, opts);

                ExifInterface exifInterface = new ExifInterface(path);

                // Only the 90 and 180 degree tags add a rotation; any other value leaves the
                // bitmap unrotated.
                switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                }
                // Scaling and rotation are applied in one pass, with filtering for smoother
                // output.
                Bitmap resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                ((ImageView) findViewById(R.id.image)).setImageBitmap(resizeBmp);

            } catch (IOException e) {
                // The IOException comes from ExifInterface reading the file; the image is then
                // left unshown.
                Toast.makeText(ImagePreviewActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            }

        } else {
            // A path to a file that does not exist closes the screen.
            finish();
        }
    }
    /**
     * Formats bytes with 1024-based units and truncates: 1536 gives 1K, and 3.5 MiB gives 3M.
     */
    private String getFileSize(long size) {
        StringBuilder strbuild = new StringBuilder();
        if (size < 1024) {
            strbuild.append(size).append("B");
        } else if (size < 1024 * 1024) {
            strbuild.append(size / 1024).append("K");
        } else {
            strbuild.append(size / 1024 / 1024).append("M");
        }
        return strbuild.toString();
    }
    @Override
    protected boolean translucentStatusBar() {
        return true;
    }
}
