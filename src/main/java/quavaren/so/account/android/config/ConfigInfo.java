/*
 * Holds the client's request parameters and server addresses as public static strings. The values
 * fall into four groups: fixed request parameters, complete page URLs, base URLs for server
 * modules ending in a slash, and bare action names that have no scheme or host. None of the fields
 * is final, so any code can reassign one at runtime, and every reader sees the new value
 * afterwards. Values that are numbers in meaning, such as the version, source and type, are kept
 * as strings.
 */
package quavaren.so.account.android.config;

public class ConfigInfo {
	/**
	 * Fixed parameters sent as plain strings; the version "6", source "2" and type "1" are text,
	 * not ints, so they need no conversion before being joined into text.
	 */
	public static String http_key = "sohcuser";
	public static String http_version = "6";                    //版本号
	public static String http_platform = "android";             //OS平台
	public static String http_client = "agent";                 //客户端
	public static String http_from = "2";            //来源
	public static String http_type = "1";                       //类型
	public static String private_key = "password";              //加密因子

    //http
    public static String http_help_url = "http://api.example/public/index.php/shareapi/scrappy/usercenter";                 //帮助地址
    /**
     * These are complete addresses, each ending in a specific action rather than a slash, so they
     * are used as they stand.
     */
    public static String http_aboat_url = "http://api.example/public/index.php/shareApi/help/aboat";                   //关于地址
    public static String http_xiyi_url = "http://api.example/public/index.php/shareApi/Scrappy/userxiyi";
    public static String http_order_xiyi_url = "http://api.example/public/index.php/shareApi/Scrappy/orderxiyi";
    public static String http_shop_index_url = "http://api.example/public/index.php/shareapi/shop/index";
    public static String http_shop_gouwuche_url = "http://api.example/public/index.php/shareApi/shop/gouwuche";
    public static String http_shop_shouchang_url = "http://api.example/public/index.php/shareApi/shop/collect";
    public static String http_base_pay_url = "http://api.example/public/index.php/shareApi/aliwap/wap";

    /**
     * Base URLs for server modules. Each ends in a slash, so appending a bare action name gives a
     * full path without adding a separator. For example, the person base followed by "getInfo"
     * ends in .../shareApi/person/getInfo.
     */
    public static String http_base_person_url = "http://api.example/public/index.php/shareApi/person/";
    public static String http_base_upload_url = "http://api.example/public/index.php/shareApi/upload/";
    public static String http_base_action_url = "http://api.example/public/index.php/shareApi/action/";
    public static String http_base_driver_url = "http://api.example/public/index.php/shareApi/driver/";
    public static String http_base_scrappy_url = "http://api.example/public/index.php/shareApi/Scrappy/";
    /**
     * This address equals the person base URL followed by "upimg", written out in full. Changing
     * http_base_person_url does not change it, so the two must be edited together.
     */
    public static String http_upImg_url = "http://api.example/public/index.php/shareApi/person/upimg";
    /**
     * Like the entries above, these are full addresses, although their module paths match no base
     * URL field.
     */
    public static String http_chongzhi_url = "http://api.example/public/index.php/shareapi/recharge/wap_pay";
    public static String http_getxiaofeirecord_url = "http://api.example/public/index.php/shareapi/action/ucost";
    public static String http_update_url = "http://api.example/public/index.php/shareApi/update/getinfo";        //升级信息地址

	/**
	 * From here on, the values are bare action names with no scheme, host or slash. On their own
	 * they are not addresses; appended to a base URL they complete one.
	 */
	public static String http_getyazhengma_url = "sendMsg";                                         //获取验证码
	public static String http_login_url = "loginin";                                                //登录
	public static String http_regist_url = "regist";                                                //注册
	public static String http_findpwd_url = "findpwd";                                              //找回密码
    public static String http_upUserInfo_url = "personMsg";                                              //修改用户信息
    public static String http_getUserInfo_url = "getInfo";                                              //获取用户信息
    public static String http_getYouHuiJuan_url = "getCoupon";                                              //获取优惠券信息
    public static String http_getAdInfo_url = "getAD";                                              //广告信息
    /**
     * Four separate actions for submitting different kinds of order, each a distinct endpoint
     * name.
     */
    public static String http_upZhenCheOrderInfo_url = "upDispatchOrder";                                              //真车配单
    public static String http_upShunFengOrderInfo_url = "upcarpoolOrder";                                              //顺风车配单
    public static String http_upBaoGuoOrderInfo_url = "upsPacketMsg";                                              //城城包过
    public static String http_upKuaiDiOrderInfo_url = "upInExpressMsg";                                              //虚拟快递
    /**
     * The list action returns many orders, and the detail action reads one order.
     */
    public static String http_getOrderList_url = "getOrderList";                                              //获取订单列表
    public static String http_getOrderInfo_url = "getOrderDetail";                                              //获取订单详情
    public static String http_driverjiedan_url = "OrderReceiving";                                              //司机接单
    public static String http_changeOrderstatus_url = "OrderFinish";                                              //修改订单状态
    public static String http_getDriverMes_url = "GetDriverMes";                                              //获取司机信息
    public static String http_getSiJiList_url = "getDriverList";                                              //获取司机列表
    public static String http_commentSiJi_url = "DriverScore";                                              //评论司机
    public static String http_shouchangsiji_url = "DriverCollect";                                              //收藏司机
    public static String http_getNotesList_url = "getMsgList";                                              //获取消息列表
    public static String http_getYaoQingUserList_url = "getinviteMsg";                                              //获取邀请用户
    public static String http_getPay_url = "recharge";                                              //充值
    public static String http_getKaiPiaoList_url = "getInvoice";                                              //开票列表
    public static String http_upKaiPiaoInfo_url = "upInvoice";                                              //上传开票信息
    public static String http_getPrice_url = "getPrice";                                              //获取价格
    public static String http_upAdvice_url = "advice";                                              //意见反馈
    public static String http_getAdvice_list_url = "getadvicelist";                                              //意见反馈列表
    /**
     * Going by their comments, the actions from here on are driver-side: order grabbing, settings,
     * position, bank cards and withdrawals.
     */
    public static String http_getQaingOrder_list_url = "getQiangOrderList";                                              //司机获取订单列表
    public static String http_upDriverBase_url = "SetDriverBase";                                              //司机上传设置
    public static String http_upDriverMes_url = "SetDriverMes";                                              //司机上传基本信息
    /**
     * This field and the next hold the same action name, so appended to the same base they reach
     * the same endpoint. Editing one leaves the other unchanged.
     */
    public static String http_upSiJiLocal_url = "setOrderLocal";                              //司机留下自己的位置
    public static String http_upDriverLocalInfo_url = "setOrderLocal";                              //司机上传位置信息
    public static String http_upBanckInfo_url = "upBankInfo";                                              //上传银行卡信息
    public static String http_getBanckInfo_url = "getBankList";                                              //获取银行卡信息
    public static String http_upTakeInfo_url = "DriverDraw";                                              //上传提现信息
    /**
     * The withdrawal code and the withdrawal submission are separate actions, so the code is
     * fetched by its own request.
     */
    public static String http_getTakeYanZhengMa_url = "GetDrawVer";                                              //获取提现验证码
    public static String http_getTakeInfo_url = "dtake";                                              //获取提现信息
    public static String http_getDriverinfo_url = "getDriverinfo";                                              //获取司机信息
	
}
