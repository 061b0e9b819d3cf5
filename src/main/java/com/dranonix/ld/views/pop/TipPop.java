/*
 * Small popup showing a line of text with an icon that closes itself 1.5 seconds after its text is
 * set. Callers set the text with setTipStr, which also schedules the dismissal, and then show the
 * popup themselves, as ShareVideoDownPop does.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.ld.R;

public class TipPop extends BasePop {
    public static final int TYPE_SUCCESS = 0; //成功状常量
    public static final int TYPE_FAILURE = 1; //失败状态常量
    private TextView tip_text;
    private ImageView tip_img;

    public TipPop(Context mContext) {
        super(mContext);

        this.mContext = mContext;

        View root = View.inflate(mContext, R.layout.window_tip, null);
        tip_img = root.findViewById(R.id.tip_img);
        tip_text = root.findViewById(R.id.tip_text);

        setContentView(root);
    }


    public void setTipStr(String content){
        setTipStr(content,TYPE_SUCCESS);
    }
    public void setTipStr(String content,int type){
        tip_text.setText(content);
        if (type == TYPE_SUCCESS){
            tip_img.setImageResource(R.mipmap.icon_tip_success);
        }else if(type == TYPE_FAILURE){
            tip_img.setImageResource(R.mipmap.icon_tip_success);
        }else{
            tip_img.setImageResource(R.mipmap.icon_tip_success);
        }
        delayDismiss();
    }


    /**
     *  1.5 秒延迟后，消失
     */
    private void delayDismiss(){
        // Posts on the image view's handler. Earlier posts are not removed, so a tip reset 1 s
        // after the previous one closes 0.5 s later.
        tip_img.postDelayed(this::dismiss,1500);
    }

}
