/*
 * Abstract full-screen popup that lists items of type T, marks one as selected, and hands a tapped
 * item to the subclass through OnInquire. setData fills the adapter and sets the marked row. An
 * item click moves the mark, then 100 ms later, on the UI thread, calls OnInquire and dismisses.
 * Tapping the background layout also dismisses, and showAsDropDown places the list under an anchor
 * view.
 */
package com.dranonix.ld.views.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.adapter.BaseViewAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.ql.bundle.utils.ScreenUtils;

public abstract class SortWindow<T> extends PopupWindow implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private Context mContext;
    /**
     * 自定义份列表适配器
     */
    private BaseViewAdapter<T> mAdapter;

    private RecyclerView recyclerView;

    /**
     * -1 marks no row until setData is called.
     */
    private int selectPosition = -1;

    public SortWindow(Context context) {
        super(context);
        this.mContext = context;

        View root = View.inflate(context, R.layout.window_sort, null);

        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        mAdapter = new BaseViewAdapter<T>(R.layout.item_window_sort) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                // Rows show item.toString(), and the check view is visible only on the row whose
                // position equals selectPosition.
                helper.setText(R.id.value, item.toString());
                helper.setVisible(R.id.select, selectPosition == helper.getPosition());
            }
        };
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        root.findViewById(R.id.layout_root).setOnClickListener(this);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Alpha 0x80 gives a half-transparent black backdrop over the screen behind the list.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void setData(List<T> data) {
        // Defaults the mark to the first row.
        setData(data, 0);
    }

    public void setData(List<T> data, int selectPosition) {
        this.selectPosition = selectPosition;
        mAdapter.setNewData(data);
    }

    private T selectItem;

    public abstract void OnInquire(T t);//询价接口，需要子类实现

    Timer timer = new Timer();

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View parent) {
        // On API 24 and later the popup is placed manually with showAtLocation, directly below the
        // anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            int height = this.getHeight();
            // Shrinks a MATCH_PARENT or screen-tall height to the space below the anchor: a 1920
            // px screen with a 100 px anchor at y=200 gives 1620 px. Once shrunk, later calls keep
            // that height, since it is no longer MATCH_PARENT or taller than the screen.
            if (height == ViewGroup.LayoutParams.MATCH_PARENT || ScreenUtils.getScreenHeight(mContext) <= height) {
                this.setHeight(ScreenUtils.getScreenHeight(mContext) - location[1] - parent.getHeight());
            }
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight());
            update();
        } else {
            super.showAsDropDown(parent);
            update();
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        selectPosition = position;
        // selectItem is a field read when the task runs, so two clicks within 100 ms both report
        // the later item.
        selectItem = mAdapter.getItem(position);
        mAdapter.notifyDataSetChanged();

        // The Timer runs tasks on its own thread, so the task posts back to the UI thread. The
        // cast requires the constructor's context to be an Activity.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OnInquire(selectItem);
                            dismiss();
                        }
                    });
            }
        };
        // One-shot task 100 ms after the click; the same timer is reused for every click.
        timer.schedule(task,100);

    }

}
