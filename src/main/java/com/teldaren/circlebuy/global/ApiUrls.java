/*
 * Holds the server endpoint addresses as public static strings, each built by appending a path to
 * one root address. All values are computed once, in declaration order, when the class is first
 * loaded. The fields are not final, but reassigning baseUrl or apiRoot afterwards does not change
 * any URL already built from them. Several fields are aliases that copy another field's value at
 * load time rather than referring to it.
 */
package com.teldaren.circlebuy.global;

public class ApiUrls {
    /**
     * The JVM system property circlebuy.baseUrl overrides the default root. It is read only once,
     * at class load, so it must be set before any code touches ApiUrls. Every later field depends
     * on apiRoot already holding this value, which holds because static initializers run top to
     * bottom.
     */
    public static String baseUrl = System.getProperty("circlebuy.baseUrl", "https://server.example:18080/sorder");

    //基础URL
    public static String apiRoot = baseUrl;
    //发送短信接口
    public static String sendPhoneCodeUrl = apiRoot + "/user/sendPhoneCode";
    //用户注册接口
    public static String registerUrl = apiRoot + "/user/register";
    //用户登录接口
    public static String loginUrl = apiRoot + "/user/login";
    //忘记密码接口
    public static String forgetPasswordUrl = apiRoot + "/user/forgetPassword";
    //重置密码接口
    public static String resetPasswordUrl = apiRoot + "/user/resetPassword";
    //重置支付密码接口
    public static String resetPayPwdUrl = apiRoot + "/user/resetPayPwd";
    //获取餐厅列表接口
    public static String getCanteenListUrl = apiRoot + "/manager/getCanteenList";
    /**
     * Alias copied from getCanteenListUrl at load time; assigning either field later leaves the
     * other unchanged.
     */
    public static String CANTEEN_LIST = getCanteenListUrl;
    //获取窗口列表接口
    public static String getWindowByCidUrl = apiRoot + "/food/getWindowByCid";
    //获取窗口菜单接口
    public static String getWindowFoodListByStuUrl = apiRoot + "/food/getWindowFoodListByStu";
    //验证支付密码接口
    public static String verifyPayPwdUrl = apiRoot + "/user/verifyPayPwd";
    //获取班级列表接口
    public static String getSchoolClassListUrl = apiRoot + "/manager/getSchoolClassList";
    /**
     * Same string as getSchoolClassListUrl, copied at load time, so later changes to one don't
     * reach the other.
     */
    public static String GRADE_LIST = getSchoolClassListUrl;
    //获取一周美食列表
    public static String getFoodTimeWeekUrl = apiRoot + "/food/getFoodTimeWeek";
    /**
     * Same string as getFoodTimeWeekUrl, copied at load time, so later changes to one don't reach
     * the other.
     */
    public static String WEEK_LIST = getFoodTimeWeekUrl;
    //获取首页广告接口
    public static String getAdvListUrl = apiRoot + "/manager/getAdvList";
    //获取用户信息
    public static String getUserInfoUrl = apiRoot + "/user/getUserInfo";
    //加入购物车
    public static String addCartUrl = apiRoot + "/order/addCart";
    //删除购物车
    public static String deleteCartUrl = apiRoot + "/order/deleteCart";
    //获取购物车Id
    public static String getCartIdsUrl = apiRoot + "/order/getCartIds";
    /**
     * Same string as getCartIdsUrl, copied at load time, so later changes to one don't reach the
     * other.
     */
    public static String CART_SELECTED = getCartIdsUrl;
    //获取购物车
    public static String getCartUrl = apiRoot + "/order/getCart";
    //编辑购物车
    public static String editCartUrl = apiRoot + "/order/editCart";
    //购物车结算接口
    public static String settleCartUrl = apiRoot + "/order/settleCart";
    //基础URL
    public static String baseUrlString = "" + apiRoot;
    //获取用户订单列表
    public static String getMyOrderListUrl = apiRoot + "/order/getMyOrderList";
    //基础URL
    public static String baseUrlAlt = "" + apiRoot;
    //取消订单接口
    public static String cancelOrderUrl = apiRoot + "/order/cancelOrder";
    //添加订单评论
    public static String addCommentUrl = apiRoot + "/order/addComment";
    //获取消息日志列表
    public static String getMsgLogByUidUrl = apiRoot + "/msg/getMsgLogByUid";
    //提交反馈
    public static String submitFeedbackUrl = apiRoot + "/user/submitFeedback";
    //添加刷脸信息
    public static String addFaceUrl = apiRoot + "/user/addFace";
    //修改用户信息
    public static String editUserInfoUrl = apiRoot + "/user/editUserInfo";
    //获取刷脸支付列表
    public static String getStuEatingInfoUrl = apiRoot + "/user/getStuEatingInfo";
    //刷脸下单接口
    public static String placeAnOrderUrl = apiRoot + "/order/placeAnOrder";
    //获取用户交易列表
    public static String getTradeListByUidUrl = apiRoot + "/order/getTradeListByUid";
    //充值API
    public static String rechargeUrl = apiRoot + "/order/recharge";
    //基础URL
    public static String baseUrlCopy = "" + apiRoot;
    //获取学校班级列表API
    public static String getSchoolComboBoxListUrl = apiRoot + "/user/getSchoolComboBoxList";
    //完善学生信息接口
    public static String perfectUserInfoUrl = apiRoot + "/user/perfectUserInfo";
    //根据窗口或订单获取评论列表
    public static String getCommentListByCidOrUidUrl = apiRoot + "/order/getCommentListByCidOrUid";
    //回复评论
    public static String replyCommentUrl = apiRoot + "/order/replyComment";
    //上传图片文件
    public static String uploadFileUrl = apiRoot + "/file/uploadFile";
    //获取上传OSS服务参数
    public static String ossUrl = apiRoot + "/file/oss";
    /**
     * Holds the same endpoint as ossUrl, the root plus "/file/oss", not a separate photo path.
     */
    public static String photoUrl = ossUrl;

}
