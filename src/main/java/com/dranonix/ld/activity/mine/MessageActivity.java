/*
 * Shows the user's messages in a list. onCreate builds the RecyclerView with a time-header
 * decoration and an adapter, then requests messages through MineManager. A successful reply is
 * appended to the shared messages list, which is then pushed into the adapter. Tapping a row opens
 * MessageDtl with that row's Message. The options menu's single text item clears messages on the
 * server and empties the adapter. The decoration reads its header text from the same messages list
 * the adapter shows, so both must index the same rows.
 */
package com.dranonix.ld.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.base.ToolBarActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.MineManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.StringUtils;
import org.ql.bundle.views.HoverItemView.HoverItemDecoration;
import org.ql.bundle.views.HoverItemView.MessageItemDecoration;

/**
 * 网络请求不做判断
 */
public class MessageActivity extends ToolBarActivity{

    private RecyclerView mRecyclerView;
    private BaseViewAdapter<MessageBean.Message> mAdapter;
    /**
     * Rows are appended here by initMessage. The adapter is given this list and the item
     * decoration reads header times from it.
     */
    private List<MessageBean.Message> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the RecyclerView.
        setContentView(R.layout.activity_message);
        setTitle("我的消息");
        // initView runs before getMesg so that mAdapter already exists when the reply arrives.
        initView();
        getMesg();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_text and relabels its textview item as the clear action.
        getMenuInflater().inflate(R.menu.menu_text, menu);
        MenuItem textView = menu.findItem(R.id.textview);
        textView.setTitle("清空");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.textview) {
            clearMyMsg();
        }
        // Returns true for every item, so each selection is consumed here.
        return true;
    }

    /**
     * 清理我的消息
     */
    public void clearMyMsg(){
        MineManager.getInstance().clearMyMsg(new DialogCallback<BaseRespone<String>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<String>> response) {
                // A successful clear empties the adapter by handing it a null list.
                mAdapter.setNewData(null);
            }
        });
    }
    //获取消息
    public void getMesg(){
        MineManager.getInstance().getMyMsg(new DialogCallback<BaseRespone<MessageBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<MessageBean>> response) {
                // The body's data is passed on as is; initMessage handles a null value.
                MessageBean data = response.body().data;
                initMessage(data);
            }
        });
    }

    private void initMessage(MessageBean message) {
        // A reply without data leaves the list and adapter unchanged.
        if (message == null) {
            return;
        }
        // A null or empty list changes nothing. Otherwise the rows are appended and the adapter is
        // reset to the shared list, so earlier and new rows appear together.
        if (message.getList() != null && message.getList().size() > 0) {
            messages.addAll(message.getList());
            mAdapter.setNewData(messages);
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header text for each position is the time of the message at that index in messages.
        MessageItemDecoration itemDecoration = new MessageItemDecoration(this, new HoverItemDecoration.BindItemTextCallback() {
            @Override
            public String getItemText(int position) {
                return messages.get(position).getTime();
            }
        });
        mRecyclerView.addItemDecoration(itemDecoration);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new BaseViewAdapter<MessageBean.Message>(R.layout.item_message) {
            @Override
            protected void convert(BaseViewHolder helper, MessageBean.Message item) {
                // null2Length0 turns a null title or content into empty text.
                helper.setText(R.id.tv_title, StringUtils.null2Length0(item.getTitle()));
                helper.setText(R.id.tv_content, StringUtils.null2Length0(item.getContent()));
                //是否已读
                if (!TextUtils.isEmpty(item.getIsreaded())&&item.getIsreaded().equals("2")){
                    helper.setVisible(R.id.iv_is_read,true);
                }else {
                    helper.setVisible(R.id.iv_is_read,false);
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.Message message = mAdapter.getItem(position);
                // The "message" key matches MessageDtl.MESSAGE, and MessageDtl reads the value
                // back with getSerializableExtra.
                Intent intent = new Intent(MessageActivity.this, MessageDtl.class);
                intent.putExtra("message", message);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

}
