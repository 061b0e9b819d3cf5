/*
 * Lets a user create a new case or edit an existing one: a name, an introduction, a city and a
 * list of image rows, each with product numbers and attribute choices. With a case id in the
 * intent it first loads the case and then the attribute groups for the category; without one it
 * loads only the groups. Both paths end in bindData, which fills attrsList, the list the adapter
 * shows, as rendering rows, a rendering placeholder, live-photo rows and a live-photo placeholder.
 * Picking an image for a placeholder turns it into a real row, adds a new placeholder and starts
 * an upload whose returned path is stored on that row. Submit checks every real row and sends the
 * rows to the add or edit call.
 */
package com.dranonix.ld.activity.cases;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.callback.JsonCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.manager.OOSManager;
import com.dranonix.ld.manager.UserManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CaseAttrBean;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.CityBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.utils.FileUtil;
import com.dranonix.ld.views.pop.CityPickPop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ql.bundle.utils.FileUtils;
import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.views.BottomSheet.AlertView;
import org.ql.bundle.views.BottomSheet.OnItemClickListener;
import org.ql.bundle.views.recyclerview.ItemDividerDecoration;

/**
 * Acts as its own listener for the header buttons, for row child views and for the camera/album
 * action sheet. The shared click fields below tell the later callbacks which row and attribute
 * group a pick belongs to.
 */
public class AddCasesActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, OnItemClickListener {
    /**
     * Intent extra key; a non-empty value switches the screen to edit mode.
     */
    public static final String CASE_ID = "case_id";
    public static final String TYPE_ID = "type_id";


    /**
     * Request code for the album pick. The camera uses the next code and product selection uses
     * 100, and onActivityResult tells the three results apart by these values.
     */
    private final int IMAGE = 5521;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 6200;
    /**
     * Prefixes joined with an attribute group id to tag the name and value views of that group's
     * line, so a recycled item view can find the lines it already holds.
     */
    private final String TAG_ATTR_NAME = "TAG_ATTR_NAME_";
    private final String TAG_ATTR_VALUE = "TAG_ATTR_VALUE_";
    private TextView mTvTitle;
    private RecyclerView mRenderingRecyclerView;
    private EditText mTvCasesName;//案例名称
    private EditText mEdtCaseIntroduction;//案例介绍
    private OptionsPickerView<CaseAttrBean.SlistBean> shopOptions;
    /**
     * The row, adapter position, group id and option list of the last tap. They are set before a
     * picker, action sheet or other activity opens and read when its result comes back, so only
     * one pending pick is tracked at a time.
     */
    private AddCasesItemBean clickItemBean;
    private int clickPosition;
    private String clickKey;
    private List<CaseAttrBean.SlistBean> clickSlist;
    /**
     * Output URI of the last camera request, kept so the capture result can be read after the
     * camera returns.
     */
    private Uri fileUri;
    /**
     * Uses attrsList as its data, so every change to attrsList must be followed by
     * notifyDataSetChanged.
     */
    private BaseViewAdapter<AddCasesItemBean> attrsAdapter;
    /**
     * Attribute groups loaded for type_id. This is null until getCaseAttr succeeds, and it is read
     * by createAddCasesItemBean, the row binder and submit.
     */
    private List<CaseAttrBean> caseAttrBeanList;
    private List<AddCasesItemBean> attrsList = new ArrayList<>();
    /**
     * City picked in this session; null until the pop reports a pick.
     */
    private CityBean mCitysBean;
    private TextView mTvCity;
    private String case_id;
    private CityPickPop mPickPop;
    /**
     * Loaded case when editing; null for a new case.
     */
    private CasesBean casesBean;
    private String type_id = "38";//案例分类id
    /**
     * Ids of the 效果图 and 实景图 options of the 类型 group. They stay empty strings when the group or
     * option is missing, so the equals comparisons in bindData never run on null.
     */
    private String shiJingID = "";
    private String xiaoGuoID = "";


    /**
     * initView must run before initData, because the load callbacks write to the views and the
     * adapter it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_cases);
        initView();
        initData();

    }

    private void initData() {

        // An edit loads the case first and fetches the groups from its callback, because bindData
        // needs both casesBean and the groups. A new case needs only the groups.
        case_id = getIntent().getStringExtra(CASE_ID);
        if (!TextUtils.isEmpty(case_id)) {
            getCaseDetail();
            mTvTitle.setText("编辑案例");
        } else {
            mTvTitle.setText("上传案例");
            getCaseAttr(false);
        }

    }


    /**
     * Fetches the case to edit. The groups are requested only after it arrives, so bindData does
     * not run in edit mode before casesBean is set.
     */
    private void getCaseDetail() {
        CasesManager.getInstance().getCaseInfo(case_id, new DialogCallback<BaseRespone<CasesBean>>(this) {
            @Override
            public void onSuccess(Response<BaseRespone<CasesBean>> response) {
                BaseRespone<CasesBean> body = response.body();
                casesBean = body.data;

                getCaseAttr(true);

            }
        });

    }

    /**
     * Loads the attribute groups and then fills the rows; isEdtCases tells bindData whether to
     * read casesBean. If the body or its data is null, nothing is bound and the list stays empty.
     */
    private void getCaseAttr(final boolean isEdtCases) {

        CasesManager.getInstance().getCaseAttr(type_id, new JsonCallback<BaseRespone<ListBean<CaseAttrBean>>>() {
            @Override
            public void onSuccess(Response<BaseRespone<ListBean<CaseAttrBean>>> response) {

                BaseRespone<ListBean<CaseAttrBean>> respone = response.body();
                if (respone != null) {
                    ListBean<CaseAttrBean> data = respone.data;
                    if (data != null) {
                        caseAttrBeanList = data.getList();

                        // 获取实景图/效果图的Id
                        for (int i = 0; i < data.getList().size(); i++) {
                            // Only the first group named 类型 is scanned, and a later option with
                            // the same name overwrites the earlier id.
                            if (data.getList().get(i).getAttr_name().equals("类型")) {

                                for (CaseAttrBean.SlistBean slist : data.getList().get(i).getSlist()) {
                                    if (slist.getAttr_name().equals("实景图")) {
                                        shiJingID = slist.getId();
                                    } else if (slist.getAttr_name().equals("效果图")) {
                                        xiaoGuoID = slist.getId();
                                    }
                                }
                                break;
                            }
                        }

                        bindData(isEdtCases);
                    }
                }
            }
        });


    }

    /**
     * Builds the row order [rendering rows, rendering placeholder, live rows, live placeholder].
     * Placeholders carry isLastBean and show the add button, and the first row of the live section
     * carries isFirstPic and shows its header.
     */
    private void bindData(boolean isEdtCases) {
        List<AddCasesItemBean> renderingList = new ArrayList<>();
        List<AddCasesItemBean> liftPhotolist = new ArrayList<>();

        if (isEdtCases) {

            mTvCasesName.setText(casesBean.getCase_name());
            mEdtCaseIntroduction.setText(casesBean.getContent());
            mTvCity.setText(casesBean.getCity());

            // Each stored image becomes a row with its remote path, its joined product numbers and
            // its selected options. Images tied to neither 效果图 nor 实景图 are dropped.
            for (int i = 0; i < casesBean.getCase_img().size(); i++) {
                CasesBean.CaseImgBean caseImgBean = casesBean.getCase_img().get(i);

                AddCasesItemBean itemBean = createAddCasesItemBean(true);
                itemBean.setImg_path(caseImgBean.getImg_path());

                StringBuilder sb = new StringBuilder();
                for (CasesBean.CaseImgBean.ProductListBean product : caseImgBean.getProduct_list()) {
                    sb.append(product.getModel_number());
                    sb.append(",");
                }
                // Drops the trailing comma, so products A1 and B2 give "A1,B2". With no products,
                // the row's list stays unset.
                if (sb.length() > 0) {
                    itemBean.setProduct_list(sb.substring(0, sb.length() - 1));
                }

                boolean isXiaoGuo = false;
                boolean isShiJing = false;
                // Only the first attr id that matches either type id decides the section; once a
                // flag is set, later ids are ignored.
                for (String attrId : caseImgBean.getAttr_list()) {
                    if (!isXiaoGuo && !isShiJing) {
                        if (xiaoGuoID.equals(attrId)) {
                            isXiaoGuo = true;
                        } else if (shiJingID.equals(attrId)) {
                            isShiJing = true;
                        }
                    }
                }

                // For every group, any option whose id appears in the image's attr list is
                // selected under that group's id. If several options match, the last one checked
                // wins.
                for (CaseAttrBean caseAttrBean : caseAttrBeanList) {
                    for (String attrId : caseImgBean.getAttr_list()) {
                        for (CaseAttrBean.SlistBean attrsBean : caseAttrBean.getSlist()) {
                            if (attrId.equals(attrsBean.getId())) {
                                itemBean.putSelect(caseAttrBean.getId(), attrsBean);
                            }

                        }
                    }
                }

                // New rows start as rendering rows, so a live photo is switched over before it is
                // queued.
                if (isXiaoGuo) {
                    renderingList.add(itemBean);
                } else if (isShiJing) {
                    itemBean.setRendering(false);
                    liftPhotolist.add(itemBean);
                }
            }


        }

        // attrsList is appended to and not cleared, so this relies on it being empty when called.
        attrsList.addAll(renderingList);
        attrsList.add(createAddCasesItemBean(true));
        attrsList.addAll(liftPhotolist);
        attrsList.add(createAddCasesItemBean(false));
        if (isEdtCases) {
            // Worked example with two rendering images and one live image: the list is [R1, R2,
            // Rph, L1, Lph], so index 2 is the rendering placeholder, index 3 the first live row
            // and index 4 the live placeholder. With no live image, index 3 is the live
            // placeholder, which then gets both flags.
            attrsList.get(renderingList.size()).setLastBean(true);
            attrsList.get(renderingList.size() + 1).setFirstPic(true);
            attrsList.get(attrsList.size() - 1).setLastBean(true);

        } else {
            // A new case has only the two placeholders: index 0 for rendering and index 1 for live
            // photos, which is also the first live row.
            attrsList.get(0).setLastBean(true);
            attrsList.get(1).setFirstPic(true);
            attrsList.get(1).setLastBean(true);
        }
        attrsAdapter.notifyDataSetChanged();
    }

    /**
     * Makes a row that holds every group's option list keyed by group id. In the 类型 group it
     * preselects the option whose toString() equals 效果图 for rendering rows or 实景图 for live rows.
     * This needs caseAttrBeanList to be loaded.
     */
    private AddCasesItemBean createAddCasesItemBean(boolean isRendering) {
        AddCasesItemBean itemBean = new AddCasesItemBean(isRendering);
        for (CaseAttrBean caseAttrBean : caseAttrBeanList) {
            itemBean.putSlist(caseAttrBean.getId(), caseAttrBean.getSlist());
            if ("类型".equals(caseAttrBean.getAttr_name())) {
                List<CaseAttrBean.SlistBean> slist = caseAttrBean.getSlist();
                if (itemBean.isRendering) {
                    for (CaseAttrBean.SlistBean slis : slist) {
                        if ("效果图".equals(slis.toString())) {
                            itemBean.putSelect(caseAttrBean.getId(), slis);
                        }
                    }
                } else {
                    for (CaseAttrBean.SlistBean slis : slist) {
                        if ("实景图".equals(slis.toString())) {
                            itemBean.putSelect(caseAttrBean.getId(), slis);
                        }
                    }
                }
            }
        }
        return itemBean;
    }


    private void initView() {
        mTvCasesName = findViewById(R.id.tv_cases_name);
        mTvCity = findViewById(R.id.tv_city);
        mTvTitle = findViewById(R.id.tv_title);
        mEdtCaseIntroduction = findViewById(R.id.edt_case_introduction);

        mTvCity.setOnClickListener(this);

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        mRenderingRecyclerView = findViewById(R.id.rendering_recyclerView);

        mRenderingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRenderingRecyclerView.addItemDecoration(new ItemDividerDecoration(this));
        mRenderingRecyclerView.setNestedScrollingEnabled(false);
        // Binds each row: the header, the product-number field, one name/value line per attribute
        // group except 类型, and either the image or the add button.
        attrsAdapter = new BaseViewAdapter<AddCasesItemBean>(R.layout.item_add_cases, attrsList) {
            @Override
            protected void convert(final BaseViewHolder helper, final AddCasesItemBean item) {


                // The header shows only above the first row (效果图) and above the first live row
                // (实景图).
                if (helper.getPosition() != 0 && !item.isFirstPic) {
                    helper.setGone(R.id.layout_top, false);
                } else {
                    helper.setGone(R.id.layout_top, true);
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.tv_type, "效果图");
                    }
                    if (item.isFirstPic) {
                        helper.setText(R.id.tv_type, "实景图");
                    }
                }
                helper.setGone(R.id.layout_top, helper.getPosition() == 0 || item.isFirstPic);

                final EditText edt_number = helper.getView(R.id.edt_number);
                // What is typed goes into the item; the watcher of the row's previous item is removed first.
                edt_number.removeTextChangedListener((TextWatcher) edt_number.getTag());
                // The text is set after the old watcher is removed and before the new one is
                // attached, so binding never writes into any item.
                edt_number.setText(item.getProduct_list());
                edt_number.setTag(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setProduct_list(s.toString());
                    }
                });
                edt_number.addTextChangedListener((TextWatcher) edt_number.getTag());


                LinearLayout layout_attrs = helper.getView(R.id.layout_attrs);

                // Lines are keyed by group id, so a view that was bound to another item reuses the
                // same name and value views, and only their text and listener change.
                for (final CaseAttrBean attrBean : caseAttrBeanList) {
                    if ("类型".equals(attrBean.getAttr_name())) {
                        continue;
                    }
                    TextView attr_name;
                    TextView attr_value;
                    // 该属性的行尚未创建时才添加新行
                    if (layout_attrs.findViewWithTag(TAG_ATTR_NAME + attrBean.getId()) == null) {
                        View inflate = View.inflate(mContext, R.layout.item_add_cases_attr, null);
                        attr_name = inflate.findViewById(R.id.attr_name);
                        attr_name.setTag(TAG_ATTR_NAME + attrBean.getId());
                        attr_value = inflate.findViewById(R.id.attr_value);
                        attr_value.setTag(TAG_ATTR_VALUE + attrBean.getId());
                        layout_attrs.addView(inflate);
                    } else {
                        attr_name = layout_attrs.findViewWithTag(TAG_ATTR_NAME + attrBean.getId());
                        attr_value = layout_attrs.findViewWithTag(TAG_ATTR_VALUE + attrBean.getId());
                    }
                    attr_name.setText(attrBean.getAttr_name());

                    // A group with no selection shows an empty value.
                    CaseAttrBean.SlistBean select = item.getSelect(attrBean.getId());
                    attr_value.setText(select == null ? "" : select.getAttr_name());

                    // A fresh listener on each bind captures this item and group. It records them
                    // in the shared click fields and opens the picker with that group's options.
                    attr_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            clickItemBean = item;
                            clickPosition = helper.getAdapterPosition();
                            clickKey = attrBean.getId();

                            List<CaseAttrBean.SlistBean> slist = clickItemBean.getSlist(clickKey);
                            showAttrsPick(slist, "");
                        }
                    });

                }

                ImageView item_img = helper.getView(R.id.item_img);
                ImageView item_add = helper.getView(R.id.item_add);
                // A local path wins over the remote one, so a just-picked image shows before its
                // upload finishes. With neither path, only the add button is visible.
                if (TextUtils.isEmpty(item.getLocal_path()) && TextUtils.isEmpty(item.getImg_path())) {
                    item_add.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(item.getLocal_path())) {
                        getImgLoader().dispalyImg(mContext, item.getLocal_path(), item_img);
                    } else {
                        getImgLoader().dispalyImg(mContext, ApiManager.createImgURL(item.getImg_path()), item_img);
                    }
                    item_add.setVisibility(View.GONE);
                }
                // These child clicks reach onItemChildClick together with the row's position.
                helper.addOnClickListener(R.id.item_add);
                helper.addOnClickListener(R.id.item_delete);
                helper.addOnClickListener(R.id.iv_add_number);


            }
        };

        attrsAdapter.setOnItemChildClickListener(this);
        mRenderingRecyclerView.setAdapter(attrsAdapter);


    }


    @Override
    public void onClick(View v) {


        // Handles the header views registered in initView; back goes through onBackPressedSupport.
        switch (v.getId()) {
            case R.id.submit:
                submitCases();
                break;
            case R.id.tv_city:
                showShopPop();
                break;
            case R.id.iv_back:
                onBackPressedSupport();
                break;
        }


    }


    /**
     * The preview is the first real image at index 0 or 1. Index 0 is a real image when there is
     * any rendering image; otherwise index 1 is the first live photo. Returns an empty string when
     * both are placeholders, or when the form never loaded (no rows at all).
     */
    private String getPreview() {
        if (attrsList.isEmpty()) {
            return "";
        } else if (!attrsList.get(0).isLastBean) {
            // This is the uploaded path, so a row picked here gives a preview only once its upload
            // has succeeded. Submit rejects any real row that has no uploaded path.
            return attrsList.get(0).getImg_path();
        } else if (!attrsList.get(1).isLastBean) {
            return attrsList.get(1).getImg_path();
        }
        return "";
    }

    /**
     * Validates and then sends the form. Each failed check shows a toast and returns before any
     * request, so nothing is sent after the first failure.
     */
    private void submitCases() {
        mTvCasesName.requestFocus();

        String case_name = mTvCasesName.getText().toString();
        String case_introduction = mEdtCaseIntroduction.getText().toString();
        String picture = getPreview();
        String city = "";
        // A newly picked city code wins. When editing without a new pick, the stored city is sent.
        // A new case with no pick, or an edit whose case never loaded, sends an empty string.
        if (mCitysBean != null) {
            city = mCitysBean.getCode();
        } else if (casesBean != null) {
            city = casesBean.getCity();
        }

        if (TextUtils.isEmpty(case_name)) {
            ToastUtils.showToast("请输入案例名称");
            return;
        }

        List<CasesItemBean> caseItems = new ArrayList<>();
        // Two of the rows are placeholders, so more than two means at least one real image row;
        // for example [R1, Rph, Lph] has size 3 and passes.
        if (attrsList.size() > 2) {
            for (AddCasesItemBean attrsBean : attrsList) {
                // Placeholders are skipped. A real row picked here fails the check until its
                // upload has set img_path, and that also covers a failed upload.
                if (!attrsBean.isLastBean) {
                    if (TextUtils.isEmpty(attrsBean.getImg_path())) {
                        ToastUtils.showToast("图片不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(attrsBean.getProduct_list())) {
                        ToastUtils.showToast("产品编号不能为空");
                        return;
                    }
                    // Joins the selected option ids in group order, so selections s1 in the first
                    // group and s3 in the third give "s1,s3".
                    StringBuilder sb = new StringBuilder();
                    for (CaseAttrBean caseAttrBean : caseAttrBeanList) {
                        CaseAttrBean.SlistBean select = attrsBean.getSelect(caseAttrBean.getId());
                        if (select != null) {
                            sb.append(select.getId());
                            sb.append(",");
                        }
                    }
                    // The joined ids are stored on the row and then copied into a plain
                    // CasesItemBean for the request.
                    attrsBean.setCase_attr(sb.substring(0, sb.length() - 1));
                    caseItems.add(new CasesItemBean(attrsBean.getCase_attr(), attrsBean.getProduct_list(), attrsBean.getImg_path()));
                }
            }
        } else {
            ToastUtils.showToast("请添加产品");
            return;
        }

        // No case id means a new case: addCase also sends the category id and the user's brand id,
        // while editCase sends the case id instead. Either way the server message is shown, and
        // the screen closes only on status 200.
        if (TextUtils.isEmpty(case_id)) {

            CasesManager.getInstance().addCase(type_id, case_name, UserManager.getInstance().getUserInfo().getBrand_id(), "2", case_introduction, picture,
                    "", "", "", caseItems
                    , "", "", city, new DialogCallback<BaseRespone>(this) {
                        @Override
                        public void onSuccess(Response<BaseRespone> response) {
                            BaseRespone body = response.body();
                            ToastUtils.showToast(body.msg);
                            if (body.status.equals("200")) {
                                finish();
                            }
                        }
                    });

        } else {
            CasesManager.getInstance().editCase(case_id, case_name, "2", case_introduction, picture, "", "", "", caseItems, "", "", city, new DialogCallback<BaseRespone>(this) {
                @Override
                public void onSuccess(Response<BaseRespone> response) {
                    BaseRespone body = response.body();
                    ToastUtils.showToast(body.msg);
                    if (body.status.equals("200")) {
                        finish();
                    }
                }
            });
        }
    }


    /**
     * Creates the city pop once and then reuses it. A pick stores the city and shows its name, and
     * the city's code is what submit sends.
     */
    private void showShopPop() {
        if (mPickPop == null) {
            mPickPop = new CityPickPop(this) {
                @Override
                public void onSelected(CityBean data) {
                    mCitysBean = data;
                    mTvCity.setText(mCitysBean.getName());
                }
            };
        }
        mPickPop.show(getWindow().getDecorView());
    }


    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {

        // Each child click first records the row and its position, so the action sheet, product
        // selection and image callbacks act on this row.
        clickItemBean = attrsAdapter.getItem(position);
        clickPosition = position;
        switch (view.getId()) {

            case R.id.item_add:
                String[] items = {"拍照", "相册"};
                AlertView mAlertViewExt = new AlertView("请选择", null, "取消", null, items, this, AlertView.Style.ActionSheet, this);
                mAlertViewExt.show();
                break;
            case R.id.item_delete:
                clickItemBean.setImg_path("");
                clickItemBean.setLocal_path("");
                // The row is removed outright. If it headed the live section, the row that slides
                // into its index, such as the live placeholder, takes over the header.
                attrsList.remove(clickPosition);
                if (clickItemBean.isFirstPic) {
                    attrsList.get(clickPosition).isFirstPic = true;
                }
                attrsAdapter.notifyDataSetChanged();

                break;
            case R.id.attr_value:
                clickKey = view.getTag().toString();
                List<CaseAttrBean.SlistBean> slist = clickItemBean.getSlist(clickKey);
                showAttrsPick(slist, "");
                break;

            // Opens product selection with request code 100; its result is appended to this row's
            // products.
            case R.id.iv_add_number:
                Intent intent = new Intent(this, SelectProductActivity.class);
                startActivityForResult(intent, 100);
                break;
        }

    }


    @Override
    public void onItemClick(Object o, int position) {

        // Index 0 of the action sheet items starts the camera and index 1 opens the album picker,
        // matching the items array in onItemChildClick.
        switch (position) {

            case 0:
                sendPhoto();
                break;
            case 1:
                showPhoto();
                break;
        }
    }

    private void showPhoto() {
        // Asks any app that can return an image; the result arrives under IMAGE.
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.setType("image/*");
        startActivityForResult(getImage, IMAGE);
    }


    private void sendPhoto() {

        // Starts the camera only when an app can handle the capture intent. The output URI is kept
        // in fileUri so the result can be read later.
        Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intentPic.resolveActivity(this.getPackageManager()) != null) {
            File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                    fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    fileUri = Uri.fromFile(tempFile);
                }
            }
            intentPic.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intentPic, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An album pick resolves the returned URI to a file path, and a camera result reads the
        // path from fileUri. Both go to setPreview for the row in clickItemBean.
        if (requestCode == IMAGE && resultCode == RESULT_OK && null != data) {

            String imgPath = FileUtil.getFilePath(AddCasesActivity.this, data.getData());
            setPreview(imgPath);

        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (fileUri != null) {
                    String imgPath = FileUtil.getFilePath(AddCasesActivity.this, fileUri);
                    setPreview(imgPath);
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK && null != data) {
                // The selected product number is appended with a comma, so an existing "A1" plus
                // "B2" becomes "A1,B2".
                String stringExtra = data.getStringExtra("select_number");
                if (TextUtils.isEmpty(clickItemBean.getProduct_list())) {
                    clickItemBean.setProduct_list(stringExtra);
                } else {
                    clickItemBean.setProduct_list(clickItemBean.getProduct_list() + "," + stringExtra);
                }
                attrsAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Puts a picked image on the clicked row and uploads it. An empty path means the URI could not
     * be resolved, and the row is left unchanged.
     */
    private void setPreview(String imgPath) {

        if (TextUtils.isEmpty(imgPath)) {
            ToastUtils.showToast("选择失败，请重新选择");
            return;
        }

        clickItemBean.setLocal_path(imgPath);

        // Picking into a placeholder makes it a real row and inserts a new placeholder of the same
        // section right after it: [Rph, Lph] with index 0 picked becomes [R1, Rph, Lph]. The
        // header flag stays on the picked row.
        if (clickItemBean.isLastBean) {
            AddCasesItemBean itemBean = createAddCasesItemBean(clickItemBean.isRendering);

            clickItemBean.setLastBean(false);
            itemBean.isLastBean = true;

            attrsList.add(clickPosition + 1, itemBean);
        }
        attrsAdapter.notifyDataSetChanged();


        String name = FileUtils.getFileName(imgPath);


        // The row is passed as the callback's tag, so the uploaded path lands on this row even if
        // clickItemBean changes before the upload ends. On failure nothing changes, and the row
        // keeps whatever img_path it had.
        OOSManager.getInstance().upImage(this, name, imgPath, OOSManager.TYPE_CASE, new OOSManager.OssUpCallback<AddCasesItemBean>(clickItemBean) {
            @Override
            public void onFailure() {

            }

            @Override
            public void onProgress(long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(String oosPath) {

                LogUtils.e("onSuccess   " + getTag().getLocal_path() + "   " + oosPath);
                getTag().setImg_path(oosPath);
            }
        });
    }


    /**
     * Builds one picker on first use and reuses it for every group. The chosen index is read from
     * clickSlist and written to clickItemBean under clickKey, so these fields must be set before
     * the picker is shown.
     */
    private void showAttrsPick(List<CaseAttrBean.SlistBean> list, final String attrTitle) {

        if (shopOptions == null) {
            shopOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {


                    // options1 indexes the list last given to setPicker, which is clickSlist.
                    CaseAttrBean.SlistBean slistBean = clickSlist.get(options1);
                    clickItemBean.putSelect(clickKey, slistBean);
                    attrsAdapter.notifyDataSetChanged();

                }
            })

                    .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {

                        @Override
                        public void onOptionsSelectChanged(int options1, int option2, int options3) {

                        }
                    })
                    .setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setSubCalSize(15)//确定和取消文字大小
                    .setTitleSize(18)//标题文字大小
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setSubmitColor(Color.parseColor("#FFC1A15E"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#FF999999"))//取消按钮文字颜色
                    .setTitleBgColor(Color.WHITE)//标题背景颜色
                    .setBgColor(Color.WHITE)//滚轮背景颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .setTextColorCenter(Color.parseColor("#FF333333"))//设置选中项文字颜色
                    .setTextColorOut(Color.parseColor("#FF999999"))
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 1, 1)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部是否dismiss
                    .isDialog(false)//是否显示为对话框样式
                    .isRestoreItem(true)
                    .build();


        }


        // clickSlist is updated together with setPicker, so the selection callback indexes the
        // same list; a null list shows nothing.
        if (list != null) {
            clickSlist = list;

            shopOptions.setTitleText(attrTitle);
            shopOptions.setPicker(list, null, null);
            shopOptions.show();

        }

    }

    @Override
    protected boolean showRecordLayout() {
        return false;
    }

    /**
     * One image row as sent to the server: comma-joined option ids, comma-joined product numbers
     * and the uploaded image path.
     */
    public class CasesItemBean {
        private String case_attr;
        private String product_list;
        private String img_path;


        CasesItemBean() {
        }


        CasesItemBean(String case_attr, String product_list, String img_path) {
            this.case_attr = case_attr;
            this.product_list = product_list;
            this.img_path = img_path;
        }

        public String getCase_attr() {
            return case_attr;
        }

        public void setCase_attr(String case_attr) {
            this.case_attr = case_attr;
        }

        public String getProduct_list() {
            return product_list;
        }

        public void setProduct_list(String product_list) {
            this.product_list = product_list;
        }

        public String getImg_path() {
            return img_path;
        }

        public void setImg_path(String img_path) {
            this.img_path = img_path;
        }

    }


    /**
     * Adds the editing state of a row: the local path of a picked image, its section, whether it
     * heads the live section, whether it is a placeholder, and, per group id, the option list and
     * the chosen option.
     */
    private class AddCasesItemBean extends CasesItemBean {

        private String local_path;
        /**
         * true for 效果图 rows and false for 实景图 rows. A placeholder passes its value on to the new
         * placeholder created after it in setPreview.
         */
        private boolean isRendering = true;
        private boolean isFirstPic = false;
        private boolean isLastBean = false;
        private HashMap<String, List<CaseAttrBean.SlistBean>> slistMap = new HashMap<>();
        private HashMap<String, CaseAttrBean.SlistBean> selectMap = new HashMap<>();


        AddCasesItemBean(boolean isRendering) {
            this.isRendering = isRendering;
        }


        public String getLocal_path() {
            return local_path;
        }

        public void setLocal_path(String local_path) {
            this.local_path = local_path;
        }

        public boolean isLastBean() {
            return isLastBean;
        }

        public void setLastBean(boolean lastBean) {
            isLastBean = lastBean;
        }


        public HashMap<String, List<CaseAttrBean.SlistBean>> getSlistMap() {
            return slistMap;
        }

        public void setSlistMap(HashMap<String, List<CaseAttrBean.SlistBean>> slistMap) {
            this.slistMap = slistMap;
        }

        public HashMap<String, CaseAttrBean.SlistBean> getSelectMap() {
            return selectMap;
        }

        public void setSelectMap(HashMap<String, CaseAttrBean.SlistBean> selectMap) {
            this.selectMap = selectMap;
        }

        boolean isFirstPic() {
            return isFirstPic;
        }

        void setFirstPic(boolean firstPic) {
            isFirstPic = firstPic;
        }

        boolean isRendering() {
            return isRendering;
        }

        void setRendering(boolean rendering) {
            isRendering = rendering;
        }


        void putSlist(String key, List<CaseAttrBean.SlistBean> slist) {
            slistMap.put(key, slist);
        }

        List<CaseAttrBean.SlistBean> getSlist(String key) {
            return slistMap.get(key);
        }

        void putSelect(String key, CaseAttrBean.SlistBean s) {
            selectMap.put(key, s);
        }

        CaseAttrBean.SlistBean getSelect(String key) {
            return selectMap.get(key);
        }

    }
}
