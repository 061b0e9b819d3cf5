/*
 * Shows one question of a product guide: the question text, its position as zero-padded counters,
 * and its answer images in a two-column grid where one answer can be checked at a time. The
 * GuideShop comes in through newInstance's arguments and is read back in onCreate. The views and
 * adapter are built in onCreateView via initView, and the data is bound in onActivityCreated.
 * Clicking an answer moves the check mark, and getSelected reads the checked answer back for the
 * host.
 */
package com.dranonix.ld.fragment.product;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.fragment.BaseFragment;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.GuideShop;
import com.dranonix.ld.utils.GridDividerItemDecoration;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.adapter.recyclerview.SimpleAdapter;

public class ProductGuideFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private View view;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private GuideShop mGuideShop;

    private TextView mTvCount1;
    private View mTvTip;
    private TextView mTvCount2;
    private TextView mTvQuestion;
    private RecyclerView mRvGuide;

    private SimpleAdapter<GuideShop.AnswerListBean> adapter;

    /**
     * Stores the GuideShop as a Serializable in the arguments bundle, so the fragment can be
     * re-created with it and onCreate can restore it.
     */
    public static ProductGuideFragment newInstance(GuideShop guideShop) {
        ProductGuideFragment fragment = new ProductGuideFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM2, guideShop);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGuideShop = (GuideShop) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_guide, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the adapter and views made in initView already exist.
        // mGuideShop is set only when arguments were supplied, and a null one throws here.
        adapter.setNewData(mGuideShop.getAnswer_list());

        // Counters get one leading zero: index 3 of size 5 shows "03" and "/ 05".
        final int index = mGuideShop.getIndex();
        mTvCount2.setText(String.format("/ 0%s", mGuideShop.getSize()));
        mTvCount1.setText(String.format("0%s", index));
        mTvQuestion.setText(mGuideShop.getQuestion());
        // The tip is hidden only on the last question, when index equals size.
        if (index == mGuideShop.getSize()) {
            mTvTip.setVisibility(View.GONE);
        } else {
            mTvTip.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        // Each cell loads the answer image through createImgURL and shows the view_bg overlay only
        // while that answer's isChecked is true, so every rebind redraws the overlays from the
        // selection state.
        adapter = new SimpleAdapter<GuideShop.AnswerListBean>(R.layout.item_product_guide) {
            @Override
            protected void convert(BaseViewHolder helper, GuideShop.AnswerListBean item) {
                displayImg(ApiManager.createImgURL(item.getAnswer_img()), helper.getView(R.id.iv_bg));
                helper.setVisible(R.id.view_bg, item.isChecked);
            }
        };
        mTvTip = view.findViewById(R.id.tv_tip);
        mTvCount1 = view.findViewById(R.id.tv_count1);
        mTvCount2 = view.findViewById(R.id.tv_count2);
        mTvQuestion = view.findViewById(R.id.tv_question);
        mRvGuide = view.findViewById(R.id.rv_guide);
        // Two columns; the divider decoration gets 18dp converted to pixels for both of its sizes.
        mRvGuide.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        mRvGuide.addItemDecoration(new GridDividerItemDecoration(
                ConvertUtils.dp2px(18f, mContext),
                ConvertUtils.dp2px(18f, mContext)), Color.BLACK);
        mRvGuide.setHasFixedSize(true);
        mRvGuide.setAdapter(adapter);
        adapter.addFooterView(getSpaceView());
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GuideShop.AnswerListBean listBean = (GuideShop.AnswerListBean) adapter.getItem(position);
        if (listBean != null) {
            // Clears every answer before checking the clicked one, so only that answer stays
            // checked; notifyDataSetChanged then rebinds all cells so each convert redraws its
            // overlay.
            for (Object bean : adapter.getData()) {
                if (bean instanceof GuideShop.AnswerListBean) {
                    ((GuideShop.AnswerListBean) bean).isChecked = false;
                }
            }
            listBean.isChecked = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the checked answer's attr_id followed by a comma, e.g. "7,". Returns "" when nothing
     * is checked or the checked answer has an empty attr_id.
     */
    public String getSelected() {
        for (Object bean : adapter.getData()) {
            if (bean instanceof GuideShop.AnswerListBean) {
                GuideShop.AnswerListBean listBean = (GuideShop.AnswerListBean) bean;
                if (listBean.isChecked) {
                    return !TextUtils.isEmpty(listBean.getAttr_id()) ? (listBean.getAttr_id() + ",") : "";
                }
            }
        }
        return "";
    }
}
