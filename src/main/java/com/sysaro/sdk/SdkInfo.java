/*
 * Holds the SDK's fixed configuration as static fields: server base URLs, relative API paths, and
 * the names of SharedPreferences files, keys and manifest meta-data entries. Many fields are
 * public and not final, so other code can reassign them at runtime. The storage and meta-data
 * names are computed from sdkName once, when the class loads, so later changes to a field they are
 * built from would not reach them.
 */
package com.sysaro.sdk;

public class SdkInfo {
    /**
     * SDK版本
     */
    public static final String SDK_VERSION = "1.0.28";

    /**
     * The same log tag as FTYXSDK uses.
     */
    public static final String  TAG = "fty_edlog";

    /**
     * SDK服务器地址
     */
    public static String SERVER = "https://api.gameplatform.example/";
    public static String REDIRECT_URL = "http://api.gameplatform.example/";

    /**
     * Already a full URL; FTYXSDK.showWebKefu appends query parameters to it.
     */
    public static String API_KEFU = "https://api.gameplatform.example/page/wap/kefu";
    /**
     * 用户协议URL
     */
    public static String USER_AGREEMENT_URL = "http://api.gameplatform.example/oauth2/user_protocol";
    /**
     * 隐私政策URL
     */
    public static String USER_PRIVATE_URL = "http://api.gameplatform.example/oauth2/private_protocol";
    /**
     * 服务器地址 单独请求BGP
     */
    public static String SERVER_BGP = "https://api.gameplatform.example/";

    /**
     * 不带ssl证书
     */
    public static String SERVER_NO_SECURE = "http://api.gameplatform.example/";

    /**
     * A separate host for the "api/statis/..." paths declared below.
     */
    public static String SERVER_LOG = "http://dcs.gameplatform.example/";


    /**
     * 注册接口
     */
    public static String API_REG = "oauth2/reg";

    /**
     * 手机注册接口
     */
    public static String API_PHONE_REG = "oauth2/phone_reg";

    /**
     * 登录接口
     */
    public static String API_LOGIN = "oauth2/login";

    /**
     * 自动登录
     */
    public  static String API_AUTO_LOGIN = "service/user/auto_login";

    /**
     * 快速注册接口
     */
    public static String API_RAPID = "oauth2/random_reg";

    /**
     * 检查更新接口
     */
    public static String API_CHECK_UPDATE = "service/version/get_info";

    /**
     * 支付方式列表接口
     */
    public static String API_PAY_LIST = "service/pay/type";

    /**
     * 下单接口
     */
    public static String API_ORDER = "service/pay/order";


    /**
     * 查询支付结果接口
     */
    public static String API_QUERY_RESULT = "service/pay/result";

    /**
     * 获取验证码
     */
    public static String API_GET_AUTHCODE = "oauth2/phone_code";

    /**
     * 登陆验证码
     */
    public static String API_LOGIN_AUTHCODE = "oauth2/phone_code_login";

    /**
     * 重置密码
     */
    public static String API_RESET_PASSWORD = "oauth2/phone_recover";

    /**
     * 绑定/换绑手机
     */
    public static String API_BIND_PHONE = "oauth2/bind_phone";

    /**
     * 解绑手机
     */
    public static String API_UNBIND_PHONE = "oauth2/unbind_phone";

    /**
     * VIP等级
     */
    public static String API_VIP = "module/roleinfo";

    /**
     * 与设备绑定状态(绑定了手机/账号)
     */
    public static String API_IS_BIND = "oauth2/is_bind";

    /**
     * 是否实名制
     */
    public static String API_IS_VERIFY = "oauth2/userverify";

    /**
     * 绑定支付宝
     */
    public static final String API_BIND_ZHIFUBAO = "oauth2/bind_zfb";

    /**
     * 重置密码url
     */
    public static String API_SHRNSHU = "http://api.gameplatform.example/pwd/reset/index";

    /**
     * 是否允许用户使用模拟器登陆
     */
    public static final String API_ALLOW_SIMULATOR_LOGIN = "oauth2/ban_qemu";

    /**
     * 登录接口地址
     */
    public static final String API_LOG_OPEN_LOGIN = "api/statis/open_login";

    /**
     * 激活接口地址
     */
    public static final String API_STATIS_ACTIVATION = "api/statis/activation";
    /**
     * 注册接口地址
     */
    public static final String API_STATIS_REGISTER = "api/statis/register";
    /**
     * 登录接口地址
     */
    public static final String API_STATIS_LOGIN = "api/statis/login";
    /**
     * 进入服务器接口地址
     */
    public static final String API_STATIS_ENTERSERVER = "api/statis/enter_server";
    /**
     * 创建角色接口地址
     */
    public static final String API_STATIS_SETROLE = "api/statis/setrole";

    /**
     * 角色升级接口地址
     */
    public static final String API_STATIS_UPGRADE = "api/statis/upgrade";

    /**
     * 悬浮按钮-礼包接口地址
     */
    public static final String API_BOX_GIFT_PACKAGE = "";
    /**
     * 悬浮按钮-新游开测接口地址
     */
    public static final String API_BOX_NEWGAME = "";
    /**
     * 悬浮按钮-游戏资讯接口地址
     */
    public static final String API_BOX_INFORMATION = "";
    /**
     * 悬浮按钮-特色专区接口地址
     */
    public static final String API_BOX_SPECIALAREA = "";


    /**
     * 广播接口地址
     */
    public static final String API_GET_LIVEADDR = "oauth2/live_addr";
    /**
     * 充值红包活动界面
     */
    public static final String API_REDPACKET_ACTIVITY = "wap/redpacket/prize_index";
    /**
     * 检查红包余额接口
     */
    public static final String API_REDPACKET_CHECK_MONEY = "oauth2/get_user_rp";
    /**
     * 提取红包钱款界面
     */
    public static final String API_REDPACKET_EXTRACT_MONEY = "oauth2/withdraw";
    /**
     * 获取游戏归属平台验证码
     */
    public static final String API_SEND_CODE = "oauth2/verify_user";

    /**
     * vip弹窗H5接口
     */
    public static final String API_VIP_DIALOG = "wap/vippop/index";
    /**
     * vip提醒接口
     */
    public static final String API_VIP_REACH = "wap/vippop/arrive";

    /**
     * Every storage file name and meta-data key below derives from this name. For example,
     * sdkSaveKey is "sdk_sysaro" and SP_FILE_CHANNEL is "sp_file_channel_sdk_sysaro". Renaming it
     * changes these file names, so data saved under the old name is no longer read.
     */
    private static String sdkName = "sysaro";//替换sdk时请替换此处的名称
    public static String sdkSaveKey = "sdk_" + sdkName;
    /**
     * 渠道号保存文件
     */
    public static String SP_FILE_CHANNEL = "sp_file_channel_" + SdkInfo.sdkSaveKey;
    /**
     * Keys inside SP_FILE_CHANNEL. SdkChannel.setChannelId writes the raw key on every valid id
     * and the plain key only while it reads empty.
     */
    public static String SP_KEY_CHANNELID = "sp_key_channelid";
    public static String SP_KEY_CHANNELID_RAW = "sp_key_channelid_raw";
    public static String SP_KEY_APP_MODIFY_TIME = "sp_key_app_modify_time";

    public static String SP_KEY_CHANNEL_INF = "sp_key_channel_inf";

    /**
     * 设备号保存文件
     */
    public static String SP_FILE_DEVICE = "sp_file_device_" + SdkInfo.sdkSaveKey;
    public static String SP_KEY_DEVICEID = "sp_key_deviceid";

    /**
     * UID的保存文件
     */
    public static String SP_FILE_UID_INFO = "sp_file_uid_" + SdkInfo.sdkSaveKey;
    public static String KEY_UID = "sp_key_uid";
    /**
     * 用户账号隠私信息隠私类型
     */
    public static String SP_FILE_USER_INFO = "sp_file_user_" + SdkInfo.sdkSaveKey;

    public static String KEY_TYPE_NORMAL = "normal";
    public static String KEY_TYPE_TEMP = "temp";
    /**
     *上次使用的充值方式  !
     */
    public static String SP_FILE_LAST_PAY_ICON = "sp_file_last_pay_icon_" + SdkInfo.sdkSaveKey;
    public static String KEY_PAY_TYPE = "sp_key_use_type";

    /**
     * Gives "cz_cahce_list_sdk_sysaro"; the spelling is part of the stored file name, so changing
     * it would stop old cached data from being read.
     */
    public static String FILE_PAY_LIST = "cz_cahce_list_" + SdkInfo.sdkSaveKey;
    /**
     * Application标签android:name中，meta-data项name属性中:com.${sdkName}.channelId
     */
    public static String META_DATA_CHANNELID =  (new StringBuilder()).append("com.").append(sdkName).append(".channelId").toString();

    /**
     * Built like META_DATA_CHANNELID, for example "com.sysaro.packageType".
     */
    public static String META_DATA_PACKAGETYPE =  (new StringBuilder()).append("com.").append(sdkName).append(".packageType").toString();

    /**
     * Likewise gives "com.sysaro.packageHd".
     */
    public static String META_DATA_PACKAGEHD =  (new StringBuilder()).append("com.").append(sdkName).append(".packageHd").toString();

    /**
     * META-NIF中的前缀
     */
    public static String META_INF_CHANNEL_PREFIX =  sdkName + "channel_";

    /**
     * The only outside access to sdkName is this read.
     */
    public static String getSdkName() {
        return sdkName;
    }

}
