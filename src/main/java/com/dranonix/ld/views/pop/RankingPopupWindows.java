/*
 * List popup that shows one string per row, colours the row at the given index as selected, and
 * forwards row taps to the listener passed to the constructor along with the full list and the
 * tapped position. Tapping the background view dismisses the window; a row tap neither dismisses
 * it nor changes the highlighted index.
 */
package com.dranonix.ld.views.pop;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.ld.R;

import java.util.List;

/**
 * 基于PopupWindow封装的列表选择弹窗
 */
public class RankingPopupWindows extends BasePop {

    private RecyclerView recycler_view;
    private List<String> objectList;
    private RankingPopupAdapter adapter;
    /**
     * Highlighted row position, fixed at construction; nothing in this class changes it
     * afterwards.
     */
    private int index = 0;
    public OnCaseRankingPopupListener onCaseRankingPopupListener;

    public RankingPopupWindows(Context context, List<String> obj, int position,
                               OnCaseRankingPopupListener listener) {
        super(context);
        objectList = obj;
        index = position;
        onCaseRankingPopupListener = listener;
        View contentView =View.inflate(context, R.layout.layout_popup_case, null);

        setContentView(contentView);
        adapter = new RankingPopupAdapter(objectList);
        recycler_view = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        // The layout manager and adapter are attached only when the layout contains the
        // recycler_view id.
        if (recycler_view != null) {
            recycler_view.setLayoutManager(new LinearLayoutManager(context));
            recycler_view.setAdapter(adapter);
        }
        contentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface OnCaseRankingPopupListener {
        /**
         * Receives the whole list along with the tapped position, so the caller reads the chosen
         * string itself.
         */
        void onCaseRankingPopupListener(List objectList, int position);
    }

    /**
     * Declared as an inner class so it can read index and the listener of the enclosing window.
     */
    public class RankingPopupAdapter extends RecyclerView.Adapter<RankingPopupAdapter.ViewHolder> {

        private List<String> objectList;

        public RankingPopupAdapter(List<String> list) {
            objectList = list;
        }

        @Override
        public RankingPopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_popup_case_item,
                    parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RankingPopupAdapter.ViewHolder holder, final int position) {
            // The row at index gets #C2A259 and every other row #7A7A7A; both branches set a
            // colour because a recycled holder keeps the colour of its previous row.
            if (index == position) {
                holder.tv_title.setTextColor(Color.parseColor("#C2A259"));
            } else {
                holder.tv_title.setTextColor(Color.parseColor("#7A7A7A"));
            }
            holder.llt_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, and the listener is called without a null
                    // check, so a listener must be supplied.
                    onCaseRankingPopupListener.onCaseRankingPopupListener(objectList, position);
                }
            });
            // The text is set only for positions inside the list; a shorter list leaves the
            // recycled holder's old text.
            if (objectList != null && objectList.size() > position) {
                holder.tv_title.setText(objectList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // objectList is dereferenced directly, so the list passed to the constructor must not
            // be null.
            return objectList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout llt_container;
            public TextView tv_title;

            public ViewHolder(View view) {
                super(view);
                llt_container = (LinearLayout) view.findViewById(R.id.llt_container);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
            }
        }
    }
}
