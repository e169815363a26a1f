package com.selnolin.lensunc.common;

/**
 * Endpoint addresses built by appending a relative path to IP.
 */
public class HttpIP {


    /**
     * Not final, but every endpoint below copies IP's value into its own string when the class
     * initialises. Reassigning IP afterwards leaves the existing endpoints pointing at the old
     * host. The system property lensunc.server points the app at another server (the stand-in).
     */
    public static String IP = System.getProperty("lensunc.server", "https://shop.example/public/api/mobile/");


    //获取验证码
    public static String CODE_SEND = IP + "index/get_email_code";
    //语言列表
    public static String Language_List = IP + "index/language_list";
    //获取后台内容显示
    public static String Html = IP + "index/document";

    //室内更换主页接口
    public static String HOME_IMG = IP + "index/show_index";


    //===================================图库相关===================================================

    //模板分类
    public static String Gallery_CLASS = IP + "index/classify_list";
    //各类型下图片
    public static String Gallery_IMG = IP + "index/gallery_list";


    //===================================定制页面===================================================

    //模板一级分类列表
    public static String Custom_Model = IP + "index/catgory";
    //模板二级分类列表
    public static String Custom_Model_Child = IP + "index/child_catgory";
    //家居模板列表
    public static String CATEGORY_INFO = IP + "index/category_info";
    //选择门店列表
    public static String Store_Choose = IP + "index/store_list";

    //客户秀详情接口
    public static String CUSTOMERS_SHOW = IP + "index/show_list";

    //客户秀 喜欢点击接口
    public static String CUSTOMERS_SHOW_CLICK = IP + "index/pic_click";

    //预览场景
    public static String Preview_Scene = IP + "index/category_scene";

    //自定义 默认分类列表
    public static String Custom_Category = IP + "index/category_info_default";

    //根据搜索查询用户接口
    public static String SEARCH_PHONE_NUMBER = IP + "index/search_list";

    //贴纸列表
    public static String STICKER_LIST = IP + "index/paster_list";




    //===================================引导页和活动===================================================
    //获取版本号
    public static String UPDATE = IP + "index/version";

    //引导页数据列表
    public static String GUIDE_PAGE = IP + "index/banner_list";
    //针对样品上的活动接口
    public static String EXERCISE_INFO = IP + "index/activity";


    //客户秀的评论以及回复列表显示
    public static String CUSTOMER_SHOW_COMMENT_LIST = IP + "index/show_comment_info";
    //客户秀点赞接口
    public static String CUSTOMER_SHOW_SUPPORT = IP + "index/show_click";
    //自定义贴纸列表接口
    public static String SHOW_STICKER = IP + "index/system";


    //===================================登录注册相关===================================================

    // 登录
    public static String Login = IP + "public/login";
    //注册
    public static String Register = IP + "public/register";


    //===================================更新信息相关===================================================

    // 修改资料
    public static String My_Info_Edit = IP + "user/save_info";
    //修改语言
    public static String Language_Save = IP + "user/save_language";
    // 重置密码
    public static String Pwd_Reset = IP + "user/reset_pass";
    // 忘记密码
    public static String Pwd_Forget = IP + "user/forget_pass";



    //===================================收藏相关===================================================

    //个人信息
    public static String My_Info = IP + "user/get_userInfo";
    // 点击收藏
    public static String Del_Favorites = IP + "user/collect";
    //该用户图片收藏列表
    public static String Picture_Favorites = IP + "user/collect_list";

    //===================================作品相关===================================================

    //产品作品列表
    public static String Picture_Works = IP + "user/product_list";
    //素材列表
    public static String Picture_Files = IP + "user/material_list";
    // 删除或者保存
    public static String Picture_Del = IP + "user/del_handle";
    // 上传文件
    public static String Upload_File = IP + "user/upload_file";




    //===================================购物车相关===================================================

    //添加购物到列表
    public static String Cart_List_Add = IP + "user/shop_cart";
    //购物车列表
    public static String Cart_List = IP + "user/shop_cart_list";
    //购物车删除操作
    public static String Cart_List_Del = IP + "user/del_shop_cart";


    //===================================消息相关===================================================

    // 门店消息列表
    public static String Message_Store_Item = IP + "user/leave_message";
    //消息列表
    public static String Message_List = IP + "user/message_list";
    //官方消息
    public static String Message_Official = IP + "user/official_list";
    //官方消息详情
    public static String Message_Official_Detail = IP + "user/official_detail";
    //门店消息列表
    public static String Message_Store = IP + "user/reply_list";



    //===================================上传下载相关===================================================

    //从H5下载图片
    public static String Download_From_Html = IP + "user/download_img";




    //客户秀提交评论
    public static String CUSTOMER_SHOW_SUBMIT_COMMENT = IP + "user/show_comment";


    //===================================订单相关=================================================

    //订单创建接口
    public static String Order_Create = IP + "order/create_order";
    //订单列表接口
    public static String Order_List = IP + "order/order_list";
    //订单操作接口
    public static String Order_Action = IP + "order/order_handle";

}
