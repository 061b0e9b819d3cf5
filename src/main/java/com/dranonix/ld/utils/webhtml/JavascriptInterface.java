/*
 * Bridge object exposed to a WebView's JavaScript. When the page calls openImage with the tapped
 * URL and all image URLs, it rebuilds the list, finds the tapped position and opens
 * ShowImageActivity with both.
 */
package com.dranonix.ld.utils.webhtml;

import android.app.Activity;
import android.content.Intent;

import com.dranonix.ld.activity.utils.ShowImageActivity;

import java.util.ArrayList;

public class JavascriptInterface {
    private Activity activity;
    private ArrayList<String> list_imgs = new ArrayList<>();

    private int index = 0;

    public JavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    @android.webkit.JavascriptInterface
    public void openImage(String img, String[] imgUrl) {
        list_imgs.clear();
        for(int i = 0; i < imgUrl.length; i++){
            String str = imgUrl[i];
            // If img occurs more than once the last match wins; if it never matches, index keeps
            // its value from the previous call, which is 0 on the first call.
            if(str.equals(img)){
                index = i;
            }
            // drop a trailing path segment that has no file extension
            int lastIndex = str.lastIndexOf("/");
            // Example: for "a/b.jpg/small" lastStr is "/small", which has no dot, so "a/b.jpg" is
            // stored.
            String lastStr = str.substring(lastIndex);
            if(!lastStr.contains(".")){
                list_imgs.add(str.substring(0,lastIndex));
            }else {
                list_imgs.add(str);
            }
        }
        Intent intent = new Intent(activity, ShowImageActivity.class);
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("list", list_imgs);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
