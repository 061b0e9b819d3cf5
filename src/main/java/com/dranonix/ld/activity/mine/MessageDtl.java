/*
 * Shows one message passed in the MESSAGE extra: onCreate binds the three TextViews, sets the
 * screen title, then fills the views from the intent.
 */
package com.dranonix.ld.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.model.MessageBean;

import org.ql.bundle.utils.StringUtils;

public class MessageDtl extends ToolBarActivity {
    /**
     * Intent key that MessageActivity uses when it starts this screen.
     */
    public static final String MESSAGE = "message";
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dtl);
        // The views must be bound before initData writes to them.
        initView();
        setTitle("消息详情");
        initData();
    }

    private void initData() {
        MessageBean.Message message = (MessageBean.Message) getIntent().getSerializableExtra(MESSAGE);
        // Without the extra, the views keep whatever the layout defines.
        if (message==null){
            return;
        }
        mTvTitle.setText(StringUtils.null2Length0(message.getTitle()));
        mTvTime.setText(StringUtils.null2Length0(message.getTime()));
        // The content is prefixed with four tab characters as indentation; for example "Hi"
        // becomes "\t\t\t\tHi".
        mTvContent.setText(String.format("\t\t\t\t%s", StringUtils.null2Length0(message.getContent())));
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }
}
