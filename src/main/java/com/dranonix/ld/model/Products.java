package com.dranonix.ld.model;

import com.dranonix.ld.manager.ApiManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One product as the product list and product detail replies give it.
 */
public class Products implements CacheImg, Serializable {
    private String id;
    private String model_number;
    private String product_name;
    private String product_name_en;
    private String preview;
    private String type_name;
    private String content;
    private String create_time;
    private String click_num;
    private String type_id;
    /**
     * 1 when the user has the product among the favourites.
     */
    private int is_fav;
    private List<AttrsBean> attrs;
    private List<ParamListBean> param_list;
    private List<VideoList> video_list;
    private List<ProductImgBean> product_img;

    public String getId() {
        return id;
    }

    public String getModel_number() {
        return model_number;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_name_en() {
        return product_name_en;
    }

    public String getPreview() {
        return preview;
    }

    public String getType_name() {
        return type_name;
    }

    public String getContent() {
        return content;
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

    public int getIs_fav() {
        return is_fav;
    }

    public List<AttrsBean> getAttrs() {
        return attrs;
    }

    public List<ParamListBean> getParam_list() {
        return param_list;
    }

    public List<VideoList> getVideo_list() {
        return video_list;
    }

    public List<ProductImgBean> getProduct_img() {
        return product_img;
    }

    public boolean isFav() {
        return is_fav == 1;
    }

    /**
     * True when video_list holds a video (type "1").
     */
    public boolean isVideo() {
        if (video_list != null) {
            for (VideoList video : video_list) {
                if ("1".equals(video.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The full url of the preview image, the name the image cache saves it under.
     */
    @Override
    public String getImgPath() {
        return ApiManager.IMAGES_HOST + preview;
    }

    /**
     * The full urls of the product's images, in order.
     */
    @Override
    public List<String> getImgsPath() {
        List<String> paths = new ArrayList<>();
        if (product_img != null) {
            for (ProductImgBean img : product_img) {
                paths.add(ApiManager.IMAGES_HOST + img.getImg_path());
            }
        }
        return paths;
    }

    /**
     * One attribute group of the product, in the same shape as a case's.
     */
    public static class AttrsBean extends CasesBean.AttrsBean {
    }

    /**
     * One named parameter and its value, as for a case.
     */
    public static class ParamListBean extends CasesBean.ParamListBean {
    }

    /**
     * One media entry of the product; type "1" is a video.
     */
    public static class VideoList implements Serializable {
        private String type;
        private String path;

        public String getType() {
            return type;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * One image of the product.
     */
    public static class ProductImgBean implements Serializable {
        private String img_path;

        public String getImg_path() {
            return img_path;
        }
    }
}
