package com.dranonix.ld.model;

import com.dranonix.ld.manager.ApiManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One case (a finished project) as the case list and case detail replies give it.
 */
public class CasesBean implements CacheImg, Serializable {
    private String id;
    private String case_name;
    private String preview;
    private String star;
    private String content;
    private String city;
    private String create_time;
    private String click_num;
    private String type_id;
    /**
     * Review state, "1" to "6".
     */
    private String ischeck;
    /**
     * 1 when the user has the case among the favourites.
     */
    private int is_fav;
    private List<AttrsBean> attrs;
    private List<ParamListBean> param_list;
    private List<CaseImgBean> case_img;

    public String getId() {
        return id;
    }

    public String getCase_name() {
        return case_name;
    }

    public String getPreview() {
        return preview;
    }

    public String getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public String getCity() {
        return city;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getClick_num() {
        return click_num;
    }

    public String getType_id() {
        return type_id;
    }

    public String getIscheck() {
        return ischeck;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public List<AttrsBean> getAttrs() {
        return attrs;
    }

    public List<ParamListBean> getParam_list() {
        return param_list;
    }

    public List<CaseImgBean> getCase_img() {
        return case_img;
    }

    public boolean isFav() {
        return is_fav == 1;
    }

    /**
     * Status label from ischeck, in the groups the case manager treats alike: "1"/"6" published,
     * "2"/"3" under review, anything else unpublished.
     */
    public String getCaseStatus() {
        if ("1".equals(ischeck) || "6".equals(ischeck)) {
            return "已发布";
        }
        if ("2".equals(ischeck) || "3".equals(ischeck)) {
            return "审核中";
        }
        return "未发布";
    }

    /**
     * The full url of the preview image, the name the image cache saves it under.
     */
    @Override
    public String getImgPath() {
        return ApiManager.IMAGES_HOST + preview;
    }

    /**
     * The full urls of the case's images, in order.
     */
    @Override
    public List<String> getImgsPath() {
        List<String> paths = new ArrayList<>();
        if (case_img != null) {
            for (CaseImgBean img : case_img) {
                paths.add(ApiManager.IMAGES_HOST + img.getImg_path());
            }
        }
        return paths;
    }

    /**
     * One attribute group of the case with the values it has in that group.
     */
    public static class AttrsBean implements Serializable {
        private String attr_name;
        private List<SattrDataBean> sattr_data;

        public String getAttr_name() {
            return attr_name;
        }

        public List<SattrDataBean> getSattr_data() {
            return sattr_data;
        }

        /**
         * One attribute value.
         */
        public static class SattrDataBean implements Serializable {
            private String id;
            private String attr_name;

            public String getId() {
                return id;
            }

            public String getAttr_name() {
                return attr_name;
            }
        }
    }

    /**
     * One named parameter and its value.
     */
    public static class ParamListBean implements Serializable {
        private String param_name;
        private String param_value;

        public String getParam_name() {
            return param_name;
        }

        public String getParam_value() {
            return param_value;
        }
    }

    /**
     * One image of the case with the ids of its attribute values and the products it shows.
     */
    public static class CaseImgBean implements Serializable {
        private String img_path;
        private List<String> attr_list;
        private List<ProductListBean> product_list;

        public String getImg_path() {
            return img_path;
        }

        public List<String> getAttr_list() {
            return attr_list;
        }

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        /**
         * A product shown in a case image.
         */
        public static class ProductListBean implements Serializable {
            private String product_id;
            private String model_number;

            public String getProduct_id() {
                return product_id;
            }

            public String getModel_number() {
                return model_number;
            }
        }
    }
}
