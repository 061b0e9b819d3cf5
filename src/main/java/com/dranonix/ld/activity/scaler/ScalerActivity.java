/*
 * Tile quantity calculator over a list of products picked through ProductListActivity. Each row
 * holds an editable number, num, and the screen-wide field type decides how it is read. With type
 * 1 it is a tile count shown with the resulting area; with type 2 it is an area shown with the
 * resulting tile count, both worked out by ProductScaler getters. The mode buttons change type and
 * rebind every row. The row buttons step num by one or remove the row, and the clean button
 * empties the list. The list backing the adapter and the type field are the state shared by the
 * row watchers, the click handlers and onActivityResult.
 */
package com.dranonix.ld.activity.scaler;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.DrawerActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.adapter.LinearDividerItemDecoration;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.model.ProductScaler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;

public class ScalerActivity extends DrawerActivity implements View.OnClickListener {

    /**
     * Links the footer's launch of the product picker to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 257;

    private RecyclerView recyclerView;
    private BaseViewAdapter<ProductScaler> mAdapter;

    private TextView tv_tag;
    private TextView tv_square;
    private TextView tv_number;
    private LinearLayout ll_clean;

    /**
     * The adapter receives this same instance at setNewData. The code then adds, removes and
     * clears it directly and calls notifyDataSetChanged to redraw.
     */
    private List<ProductScaler> list = new ArrayList<>();
    /**
     * Starts at 2 (area to tile count), matching tv_number being selected in initView.
     */
    private int type = 2;

    @Override
    public int initLayoutRes() {
        return R.layout.activity_scaler;
    }

    @Override
    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        bindToolbar(toolbar);

        LinearLayout iv_menu = (LinearLayout) findViewById(R.id.iv_mine_menu);
        iv_menu.setOnClickListener(new MenuOnClickListener());

        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_square = (TextView) findViewById(R.id.tv_square);
        tv_number = (TextView) findViewById(R.id.tv_number);
        ll_clean = (LinearLayout) findViewById(R.id.ll_clean);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(ConvertUtils.convertDIP2PX(this, 10)));

        tv_number.setSelected(true);

        tv_square.setOnClickListener(this);
        tv_number.setOnClickListener(this);
        ll_clean.setOnClickListener(this);

        mAdapter = new BaseViewAdapter<ProductScaler>(R.layout.item_scaler) {
            @Override
            protected void convert(BaseViewHolder helper, ProductScaler item) {
                // Each bind adds another TextWatcher to et_num that captures this row's item.
                // Marking the holder non-recyclable keeps a view carrying those watchers from
                // being reused for a different product.
                helper.setIsRecyclable(false);
                helper.setText(R.id.tv_product_type, item.getModel_number());
                helper.setText(R.id.tv_product_name, item.getProduct_name());
                helper.setText(R.id.tv_product_arrt, "产品尺寸：" + item.getAttr_name());
                ImageView img = helper.getView(R.id.iv_cover);
                displayCacheImg(ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW_NO_W), img);

                TextView tv_input = helper.getView(R.id.tv_input);
                TextView tv_output = helper.getView(R.id.tv_output);
                EditText et_num = helper.getView(R.id.et_num);

                et_num.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The typed text is written straight back to the item, so the +/- buttons
                        // and later rebinds read the current value.
                        item.setNum(editable.toString());
                        // type is read when the text changes, not when the watcher is created, so
                        // after a mode switch the rebind recomputes the labels in the new mode.
                        if (type == 1) {
                            if (TextUtils.isEmpty(item.getNum())) {
                                tv_input.setText("用砖数：");
                                tv_output.setText("平方数：");
                            } else {
                                tv_input.setText("用砖数：" + item.getNum() + "片");
                                tv_output.setText("平方数：" + item.getTotalArea() + "平方");
                            }
                            helper.setText(R.id.tv_describe, "输入片数");
                        } else {
                            if (TextUtils.isEmpty(item.getNum())) {
                                tv_input.setText("用砖面积：");
                                tv_output.setText("用砖量：");
                            } else {
                                tv_input.setText("用砖面积：" + item.getNum() + "平方");
                                tv_output.setText("用砖量：" + item.getTotalNum() + "片");
                            }
                            helper.setText(R.id.tv_describe, "输入平数");
                        }
                    }
                });
                // Set after the watcher is attached so that it fires on every bind and fills the
                // labels. If the order were reversed, the labels would stay unset until the user
                // typed.
                et_num.setText(item.getNum());

                helper.setText(R.id.tv_remark, "当前尺寸每片约" + item.getSingleArea() + "平方");

                // These child views are routed to the OnItemChildClickListener set below.
                helper.addOnClickListener(R.id.iv_sub);
                helper.addOnClickListener(R.id.iv_add);
                helper.addOnClickListener(R.id.iv_delete);
            }
        };
        recyclerView.setAdapter(mAdapter);

        View footerView = LayoutInflater.from(this).inflate(R.layout.item_add_footer, null);
        mAdapter.addFooterView(footerView);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductListActivity.newIntent(ScalerActivity.this, REQUEST_CODE);
            }
        });

        mAdapter.setNewData(list);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProductScaler scaler = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_sub:
                        // An empty or unparsable value counts as 0. Subtracting 1 is rounded
                        // half-up to two decimals and floored at "0.0", e.g. "2.5" becomes "1.5"
                        // and "0.5" becomes "0.0".
                        double result = new BigDecimal(strToDouble(scaler.getNum()) - 1)
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue();
                        if (result > 0) {
                            scaler.setNum(String.valueOf(result));
                        } else {
                            scaler.setNum("0.0");
                        }
                        // A full rebind re-runs setText and so the watcher, which refreshes this
                        // row's derived labels.
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_add:
                        // Adds 1 with the same parsing and rounding, e.g. "" becomes "1.0" and
                        // "1.5" becomes "2.5"; there is no upper limit.
                        scaler.setNum(String.valueOf(new BigDecimal(strToDouble(scaler.getNum()) + 1)
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .doubleValue()));
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.iv_delete:
                        // Removes the row's product from the shared list; the adapter sees the
                        // change through the same list instance.
                        list.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_square:
                // Mode 1 treats the input as a tile count and shows the area; isArea selects the
                // square button and sets the matching heading.
                type = 1;
                changeScaler(true);
                break;
            case R.id.tv_number:
                type = 2;
                changeScaler(false);
                break;
            case R.id.ll_clean:
                // Removes every chosen product; the footer for adding more stays visible.
                list.clear();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Updates the selected state of both buttons and the heading, then rebinds all rows so each
     * watcher recomputes under the new type.
     */
    private void changeScaler(boolean isArea) {
        tv_square.setSelected(isArea);
        tv_number.setSelected(!isArea);
        if (isArea) {
            tv_tag.setText("按片计算平方");
        } else {
            tv_tag.setText("按平方计算片数");
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Any parse failure, including an empty string and the NullPointerException from a null value,
     * yields 0.
     */
    private double strToDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0.00D;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker with data attached is taken. The same product
        // can be added more than once, each time as its own row.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ProductScaler scaler = (ProductScaler) data.getSerializableExtra("product");
            if (scaler != null) {
                list.add(scaler);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
