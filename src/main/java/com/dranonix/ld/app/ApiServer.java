/*
 * Holds the relative endpoint paths of the app's HTTP API as static string constants, grouped by
 * module, along with the host roots and a default page size. Most paths are built when the class
 * loads, by putting V2 or order in front of a controller/method segment. The course paths are
 * plain literals with neither prefix. Each host ends in a slash and no path starts with one, so
 * host plus path reads as one complete address. The prefixed constants are final but computed from
 * non-final fields, so their text is fixed at class load, and later writes to V2 or order leave
 * them unchanged.
 */
package com.dranonix.ld.app;

/**
 * Description: 服务器API
 */

public class ApiServer {

    /**
     * Both hosts are mutable and currently hold the same string, so picking one over the other
     * reaches the same server until one of them is reassigned.
     */
    public static String DEBUG_HOST = "https://www.app-server.example/smi/";
    public static String RELEASE_HOST = "https://www.app-server.example/smi/";


    //V2
    public static String V2 = "v2/" ;

    /**
     * Second prefix, for a separate API root. Only a few paths use it: the login QR code, smart
     * shopping, similar products and product case images. It must stay declared above the
     * constants that read it, since Java rejects a forward reference by simple name in a static
     * initializer.
     */
    public static String order = "other_api/ld/";

    //CourseNew
    public static final  String STR_GET_COURSETYPE = "CaseLibServer/gani_college_webapi/getCourseType";
    /**
     * These course paths use neither V2 nor order. That makes them constant expressions, which
     * Java inlines into the classes that read them, so a changed value only reaches those classes
     * once they are recompiled.
     */
    public static final  String STR_GET_COURSESLIST = "CaseLibServer/gani_college_webapi/getCoursesList";
    public static final  String STR_GET_COURSE_COURSESECTION = "CaseLibServer/gani_college_webapi/getCourseSection";
    public static final  String STR_GET_COURSEINFO = "CaseLibServer/gani_college_webapi/getCourseInfo";
    public static final  String STR_GET_COURSENOTE = "CaseLibServer/gani_college_webapi/getCourseNote";
    public static final  String STR_GET_TEACHERINFO = "CaseLibServer/gani_college_webapi/getTeacherInfo";
    public static final  String STR_GET_GETCOURSESTOPLIST = "CaseLibServer/gani_college_webapi/getCoursesTopList";
    public static final  String STR_GET_COURSE_EVALUATION = "CaseLibServer/gani_college_webapi/getCourseEvaluation";
    public static final  String STR_GET_COURSE_QUESTIONLIST = "CaseLibServer/gani_college_webapi/getCourseQuestionList";
    /**
     * The one path in this group outside CaseLibServer/gani_college_webapi; it sits under
     * addons/ld instead.
     */
    public static final  String STR_GET_TEACHVIDEO = "addons/ld/TeachVideo";
    public static final  String STR_GET_SAVECOURSESECTIONPROGRESS = "CaseLibServer/gani_college_webapi/saveCourseSectionProgress";
    public static final  String STR_GET_ADDCOURSEEVALUATION = "CaseLibServer/gani_college_webapi/addCourseEvaluation";
    public static final  String STR_GET_ADDCOURSEQUESTION = "CaseLibServer/gani_college_webapi/addCourseQuestion";
    public static final  String STR_GET_ADDCOURSEQUESTIONLIKE = "CaseLibServer/gani_college_webapi/addCourseQuestionLike";
    public static final  String STR_GET_ADDCOURSEEVALUATIONLIKE = "CaseLibServer/gani_college_webapi/addCourseEvaluationLike";
    public static final  String STR_GET_ADDCOURSENOTE = "CaseLibServer/gani_college_webapi/addCourseNote";
    public static final  String STR_GET_ADDANSWER = "CaseLibServer/gani_college_webapi/addAnswer";
    public static final  String STR_GET_COURSEFAV = "CaseLibServer/gani_college_webapi/courseFav";
    public static final  String STR_GIVECOINBYCOURSE = "CaseLibServer/gani_college_webapi/giveCoinByCourse";
    public static final  String STR_GET_BUYCOURSE = "CaseLibServer/gani_college_webapi/buyCourse";

    //登录模块
    public static final String STR_LOGIN = V2 +  "Login_Webapi/login";
    /**
     * Built from order rather than V2, unlike its neighbours, so it resolves to
     * other_api/ld/LoginQRCode/sendLoginORCode.
     */
    public static final String STR_LOGINCODE = order +  "LoginQRCode/sendLoginORCode";
    public static final String STR_GET_SMS = V2 +  "Login_Webapi/sms";
    public static final String STR_GET_RSG = V2 +  "Login_Webapi/rsg";
    /**
     * Filed with login but routed to the Public_Webapi controller.
     */
    public static final String STR_GET_CHECKVERSION = V2 +  "Public_Webapi/checkVersion";
    public static final String STR_GET_PASSWORDBACK = V2 +  "Login_Webapi/getPasswordBack";

    //门店模块
    public static final String STR_GET_SHOPLIST = V2 +  "Public_Webapi/getShopList";
    public static final String STR_GET_AREALIST = V2 +  "Public_Webapi/getAreaList";
    public static final String STR_GET_JOBTITLE = V2 +  "Public_Webapi/getJobTitle";
    public static final String STR_GET_CITYCODE = V2 +  "Public_Webapi/getCityCode";
    public static final String STR_GET_SHOPLISTBYCODE = V2 +  "Public_Webapi/getShopListByCode";
    public static final String STR_GET_ADLIST = V2 +  "Public_Webapi/getADList";
    public static final String STR_GET_LEVELLIST = V2 +  "Public_Webapi/getLevelList";


    //用户模块
    public static final String STR_GET_USERINFO = V2 +  "User_Webapi/getUserInfo";
    public static final String STR_EDIT_HEADIMG = V2 +  "User_Webapi/editHeadImg";
    public static final String STR_GET_MYMSG = V2 +  "User_Webapi/getMyMsg";
    public static final String STR_GET_INTEGRALRANKING = V2 +  "User_Webapi/getIntegralRanking";
    public static final String STR_GET_SHOPINTEGRALRANKING = V2 +  "User_Webapi/getShopIntegralRanking";
    public static final String STR_GET_MEMBERLIST = V2 +  "User_Webapi/getMemberList";
    public static final String STR_GET_MEMBERINFO = V2 +  "User_Webapi/getMemberInfo";
    public static final String STR_CHANGE_MEMBERSTATUS = V2 +  "User_Webapi/changeMemberStatus";
    public static final String STR_CHANGE_MEMBERLEAVE = V2 +  "User_Webapi/changeMemberLeave";
    public static final String STR_CHANGEMEMBERINFO  = V2 +  "User_Webapi/changeMemberInfo"; //修改成员信息
    public static final String STR_GET_CASERANKING = V2 +  "User_Webapi/getCaseRanking";
    public static final String STR_GET_PRODUCTRANKING = V2 +  "User_Webapi/getProductRanking";
    public static final String STR_GET_CHECKCASELIST = V2 +  "User_Webapi/getCheckCaseList";
    public static final String STR_ADD_FEEDBACK = V2 +  "User_Webapi/addFeedback";
    public static final String STR_GET_MYCASELIST = V2 +  "User_Webapi/getMyCaseList";
    public static final String STR_CLEAR_MYMSG = V2 +  "User_Webapi/clearMyMsg";


    //客户模块
    public static final String STR_GET_CUSTOMERLIST = V2 +  "Customer_Webapi/getCustomerList";
    public static final String STR_CHANGE_CUSTOMER_STATUS= V2 +  "Customer_Webapi/changeCustomerStatus";
    public static final String STR_CHANGE_CUSTOMER_TRADE_STATUS= V2 +  "Customer_Webapi/changeCustomerTradeStatus";
    public static final String STR_ADD_CUSTOMER = V2 +  "Customer_Webapi/addCustomer";
    public static final String STR_EDIT_CUSTOMER = V2 +  "Customer_Webapi/editCustomer";
    public static final String STR_DEL_CUSTOMER = V2 +  "Customer_Webapi/delCustomer";
    public static final String STR_GET_CUSTOMERINFO = V2 +  "Customer_Webapi/getCustomerInfo";
    public static final String STR_CHECK_CUSTOMER = V2 +  "Customer_Webapi/checkCustomer";
    public static final String STR_ADD_CUSTOMERFOOTER = V2 +  "Customer_Webapi/addCustomerFooter";
    /**
     * The segment getCustomerRecordBytCustomerID is kept exactly as written, because the path has
     * to match the server route letter for letter.
     */
    public static final String STR_GET_CUSTOMERRECORDBYTCUSTOMERID = V2 +  "Customer_Webapi/getCustomerRecordBytCustomerID";
    public static final String STR_CUSTOMER_RECORDSTART = V2 +  "Customer_Webapi/customerRecordStart";
    public static final String STR_CUSTOMER_RECORDEND = V2 +  "Customer_Webapi/customerRecordEnd";
    public static final String STR_EDIT_CUSTOMERRECORD = V2 +  "Customer_Webapi/editCustomerRecord";
    public static final String STR_GET_CUSTOMERRECORD = V2 +  "Customer_Webapi/getCustomerRecord";
    public static final String STR_GET_CUSTOMERRECORDLIST = V2 +  "Customer_Webapi/getCustomerRecordList";
    public static final String STR_GET_RECORDITEM = V2 +  "Customer_Webapi/getRecordItem";
    public static final String STR_CUSTOMERRECORDQUIT = V2 +  "Customer_Webapi/customerRecordQuit";
    public static final String STR_ADD_OFFLINERECORDLIST = V2 +  "Customer_Webapi/addOfflineRecordList";


    //案例模块
    public static final String STR_GET_CASELIST = V2 +  "Case_Webapi/getCaseList";
    public static final String STR_GET_CASETYPE = V2 +  "Case_Webapi/getCaseType";
    public static final String STR_CASEFAV = V2 +  "Case_Webapi/caseFav";
    public static final String STR_GET_CASEFAV = V2 +  "Case_Webapi/getCaseFav";
    public static final String STR_GET_CASEINFO = V2 +  "Case_Webapi/getCaseInfo";
    public static final String STR_GET_CASEATTR = V2 +  "Case_Webapi/getCaseAttr";
    public static final String STR_GET_ADDCASE = V2 +  "Case_Webapi/addCase";
    public static final String STR_GET_CASESHARE = V2 +  "Case_Webapi/caseShare";
    public static final String STR_BACK_CASE = V2 +  "Case_Webapi/backCase";
    public static final String STR_EDIT_CASE = V2 +  "Case_Webapi/editCase";
    public static final String STR_DEL_CASE = V2 +  "Case_Webapi/delCase";
    public static final String STR_GET_CASEKONGJIANATTR = V2 +  "Case_Webapi/getCaseKongJianAttr";


    //产品模块
    public static final String STR_GET_PRODUCTLIST = V2 +  "Product_Webapi/getProductList";
    public static final String STR_PRODUCTFAV = V2 +  "Product_Webapi/productFav";
    public static final String STR_GET_PRODUCTFAV = V2 +  "Product_Webapi/getProductFav";
    public static final String STR_GET_PRODUCTATTR = V2 +  "Product_Webapi/getProductAttr";
    public static final String STR_GET_PRODUCTTYPE = V2 +  "Product_Webapi/getProductType";
    public static final String STR_GET_PRODUCTINFO = V2 +  "Product_Webapi/getProductInfo";
    public static final String STR_GET_PRODUCTSHARE = V2 +  "Product_Webapi/productShare";
    public static final String STR_GET_PRODUCTLISTLITE = V2 +  "Product_Webapi/getProductListLite";
    /**
     * The smart-shopping paths take the order prefix and resolve to
     * other_api/ld/SmartShopping/getShoppingQuestion and
     * other_api/ld/SmartShopping/getPushProduct.
     */
    public static final String STR_GET_SHOPPINGQUESTION = order +  "SmartShopping/getShoppingQuestion";
    public static final String STR_GET_PUSHPRODUCT = order +  "SmartShopping/getPushProduct";
    /**
     * Grouped with the product paths but served by Public_Webapi, not Product_Webapi.
     */
    public static final String STR_GET_KUCUNIMG = V2 +  "Public_Webapi/getKuCunImg";
    public static final String STR_GET_GUIGEBYPRODUCTID = V2 +  "Product_Webapi/getGuigeByProductId";
    /**
     * The same Product_Webapi controller name appears under two roots. This one gives
     * other_api/ld/Product_Webapi/getProductSame, while getProductList gives
     * v2/Product_Webapi/getProductList, so the prefix has to be chosen per method, not per
     * controller.
     */
    public static final String STR_GET_PRODUCTSAME = order +  "Product_Webapi/getProductSame";
    public static final String STR_GET_PRODUCTHTMLCONTENT = V2 +  "Product_Webapi/getProductHTMLContent";
    public static final String STR_GET_PRODUCTCASEIMG = order +  "Product_Webapi/getProductCaseImg";

    //视频模块
    public static final  String STR_GET_ShareVideoPlatform = V2 + "VideoPlatform_Webapi/getShareVideoPlatform";

    //CMS模块
    public static final String STR_GET_CMSTYPELIST = V2 +  "Cms_Webapi/getCmsTypeList";
    public static final String STR_GET_CMSLIST = V2 +  "Cms_Webapi/getCmsList";

    //更新图片需求模块
    public static final String STR_GET_CASEUPDATE = V2 +  "Case_Webapi/getCaseUpdate";
    public static final String STR_GET_PRODUCTUPDATE = V2 +  "Product_Webapi/getProductUpdate";
    public static final String STR_GET_IMGUPDATE = V2 +  "User_Webapi/getImgUpdate";

    //直播模块
     public static final String STR_GET_OnlineCustomerData = V2 +"IM_Webapi/getOnlineCustomerData";
     public static final String STR_GET_OnlineCustomerList = V2 +"IM_Webapi/getOnlineCustomerList";
     public static final String STR_GET_OnlineCustomerInfo = V2 +"IM_Webapi/getOnlineCustomerInfo";
     public static final String STR_GET_AppointList = V2 +"IM_Webapi/getAppointList";
     public static final String STR_REG_MUser = V2 +"IM_Webapi/regIMUser";
     public static final String STR_GET_AppointInfo = V2 +"IM_Webapi/getAppointInfo";
     public static final String STR_GET_addFollowInfo = V2 +"IM_Webapi/addFollowInfo";
     public static final String STR_SET_OnlineCustomerStar = V2 +"IM_Webapi/setOnlineCustomerStar";
     public static final String STR_GET_ShareRecord = V2 +"IM_Webapi/getShareRecord";









    /**
     * Default page size of 30 items. It is not final, so any class can change it at run time and
     * every later reader sees the new value.
     */
    public static int sPageSize = 30;



}
