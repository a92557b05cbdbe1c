/*
 * Holds the plugin's settings as mutable public static fields: identifiers, report switches,
 * filter strings and rates. FNStatImpl reads gdtActionSetID, gdt_user_action_set_id_conversion,
 * gdtAppSecretKey, logPayPriceRate and isNeedUploadUid when each call runs. Changes must therefore
 * land before the call that uses them, so the IDs and key must be set before initInApplication.
 */
package com.lanvelor.fnsdk.tool.gdt_action;

public class FNToolConfig {
    public static String VERSION = "1.7.4-20210825";
    public static String fn_pluginId = "124";
    public static String fn_pluginTag = "gdt_action";
    public static boolean useCreateRoleReplaceRegister = false;		//使用创建角色接口上报注册
    /****************************************** 日志上报的开关配置 **********************************/
    public static boolean isLogRegAuto = true;
    public static boolean isLogLoginAuto = false;
    public static boolean isLogPayAuto = false;
    public static String logPayWay = "2";
    public static boolean isNewLoginReg = false;		//开注册，把登陆当注册来上报 true，false
    public static boolean isRegOnlyOnce = false;		//注册时，只上报一次
    public static boolean isLogPayJustFirstDay = false;
    public static boolean isLogPayJustOneCount = false;		//只上报一次充值行为，包括所有条件
    public static String upRegByLevel = "";		//注册时，只在等级>=某值，才上报($gameLevel)
    public static String upLevelChangeYD = "";		//不为空时 ，升级时上报对应值到友盟 $value;$gameType |,|  ,$from; $from|, |(区服)
    public static String openPluginRate = "100";		//激活上报的比例
    public static boolean isReOpenActivePlugin = false;   //激活如果被其他插件占用，是否可以进来
    /****************************************** 日志上报的开关配置 **********************************/

    /*日志过滤条件 为0不判断，大于0则要满足大于条件才上报 */
    public static String upPayByPrice = "0";		//充值条件，满足才上报价格，单位元， "|,|1:0.1,2:0.11,3:0.22" $creatRoleDay
    public static int upPayByHours = 7 * 24; //条件过滤，满足才上报，$issueStartHours-$operateChannelHours
    public static String upPayByRate = "100";		//上报比例，针对充值行为
    public static String customParams = "";		//自定义匹配参数,也可用于存平台参数 $text | $type | 10
    /*日志过滤条件*/

    public static String upPayTransPrice = "";		//真实价格转换，如："value|-|discount|*|0.7|*|cashCoupon|-|10|+|vpoint|+|25|*|100"，真实充值数=value-discount*0.7-cashCoupon-10+vpoint+25*100

    public static String gdtActionSetID = "YOUR_GDT_ACTION_SET_ID"; //广点通actionSetID
    /**
     * Used instead of gdtActionSetID when it is still non-empty after every '|' is removed and the
     * value is trimmed.
     */
    public static String gdt_user_action_set_id_conversion = "";//广点通actionSetID，偏转化用的(转化用`id|uid`)
    /**
     * Must be non-empty for initInApplication to initialize the SDK.
     */
    public static String gdtAppSecretKey = "YOUR_GDT_APP_SECRET_KEY";//广点通actionSecreKey
    /**
     * Parsed as a double multiplier on fen purchase amounts; negative or unparsable values fall
     * back to 1.0.
     */
    public static String logPayPriceRate = "1";//日志价格转换比例
    /**
     * Gates setUserUniqueId in both the registration and login reports.
     */
    public static boolean isNeedUploadUid = false;
    public static String YD_VALUE_EVENT_NAME = "gdthc";
    /**
     * Built once, when the class initializes, from the initial ID values; later changes to those
     * fields do not update it.
     */
    public static String statExtConfig = "actionId:" + gdtActionSetID + gdt_user_action_set_id_conversion;

}
