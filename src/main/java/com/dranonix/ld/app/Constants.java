/*
 * Gathers app-wide constants: key strings for stored or passed values, fixed ids held as strings,
 * third-party app ids, and storage locations on external storage. The File and path fields call
 * SDCardUtils and Environment once, when the class first loads, so they keep the storage root
 * found at that moment and never update.
 */
package com.dranonix.ld.app;

import android.os.Environment;

import java.io.File;

import org.ql.bundle.utils.SDCardUtils;

public class Constants {
    /**
     * Resolved once at class load from SDCardUtils.getSDCardPath(); the htt directory is only
     * named here, not created.
     */
    public static final File file = new File(SDCardUtils.getSDCardPath(), "htt");

    /**
     * These ids are strings, not numbers, so comparisons must use equals.
     */
    public static final String BRAND_ID = "6";
    public static final String CASES_DEFAULT_TYPE_ID = "38";

    /**
     * SharePreference 键
     **/
    public static final String SP_ARG_AUTO_CACHE = "sp_arg_auto_cache";

    //产品/案例 下载的数据
    public static final String TAG_DOWNLOAD_DATA = "tag_download_data";
    //当前需要下载的数据 type
    public static final String TAG_DOWNLOAD_TAG = "tag_download_tag";

    //教研课程详情实体类
    public static final String ARG_COURSE_INFOBEAN = "CourseInfoBean";

    public static final String COURSE_ID = "course_id";

    public static final String COURSE_SECTION_POSITION = "course_section_position";

    public static final String COURSE_NAME = "course_name";

    public static final String TAG_PRICE = "price";

    /**
     * Buy states are the strings 1 and 2. Compare them with equals, because a matching value read
     * elsewhere need not be the same String instance.
     */
    public static final String LIVE_BUY_YES = "1";
    public static final String LIVE_BUY_NO = "2";




    public static final  String  WX_PROGRAMID = "YOUR_WX_PROGRAM_ID";

    //微信 id
    public static final  String WECHAT_APPIDS   = "YOUR_WECHAT_APP_ID";

    public static final String headUrl="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1545894876824&di=95356d1ccacea356fbe701ece4808099&imgtype=0&src=http%3A%2F%2Fimg.duoziwang.com%2F2016%2F12%2F17%2F10265444093.jpg";

    //微信 id
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    //sdcard根路径
    public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory() + File.separator + "thkingapp/";
    //产品路径
    public static final String SDCARD_PRODUCT_PATH = SDCARD_ROOT_PATH + File.separator + "product/";
    //案例路径
    public static final String SDCARD_CASE_PATH = SDCARD_ROOT_PATH + File.separator + "case/";
    //视频路径
    public static final String SDCARD_VIDEO = SDCARD_ROOT_PATH + "video/";

    //头像下载路径
    public static  final String IMAGE_PATH_D = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";

    /**
     * A File rather than a path string, under LD_SMI/download; it is only named here, not created.
     */
    public static final File FILE_DIR_DATA =  new File(Environment.getExternalStorageDirectory(), "LD_SMI/download");//应用下载路径

    public static final  String AES_KEY = "AES_KEY_16_BYTES";//aes key
}
