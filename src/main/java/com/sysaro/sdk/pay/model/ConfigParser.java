/*
 * Turns the pay-list config, a JSON array of objects with pay_type and display, into PayItem
 * objects and drops entries whose display is "0". parse walks the array, and checkWX and checkAli
 * add each item of pay type 1, 2, 3 or 4 to the list while recording it in a marker field.
 * checkSpecial then uses those markers and PayModelMgr.isSDKEnable to drop one of two paired types
 * or retype a lone one, and clears the markers. The markers are instance state that holds values
 * only during one parse call.
 */
package com.sysaro.sdk.pay.model;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析配置文件数据
 *
 * 配置项对应的支付方式期望值
 */
public class ConfigParser {

    /**
     * Markers for the last item of pay type 1, 2, 3 and 4 seen in the current parse, or null when
     * that type is absent; checkSpecial reads them and then resets them.
     */
    private PayItem wx;
    private PayItem wxH5;
    private PayItem ali;
    private PayItem aliH5;
    private PayItem phoneCard;

    /**
     * Example: [{pay_type:1,display:"1"},{pay_type:2,display:"1"},{pay_type:5,display:"1"}] builds
     * [1,2,5], and checkSpecial removes the type 1 item because type 2 is also present, returning
     * [2,5].
     */
    public List<PayItem> parse(String config) {
        List<PayItem> list = new LinkedList<>();
        try {
            JSONArray payItems = new JSONArray(config);
            for (int i = 0; i < payItems.length(); i++) {
                JSONObject jsonObject = payItems.getJSONObject(i);
                int payType = jsonObject.getInt("pay_type");
                String display = jsonObject.getString("display");
                // display is compared as the string "0", so any other value, including "1", keeps
                // the entry.
                if ("0".equals(display)) {
                    //1为显示，0为不显示
                    continue;
                }
                PayItem item = new PayItem();
                item.payType = payType;
                // For types 1 to 4 the helpers have already added the item, so continue skips the
                // add below; any other type falls through and is added once.
                if (checkWX(list, item) || checkAli(list, item)) {
                    continue;
                }
                list.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        checkSpecial(list);
        return list;
    }

    /**
     * A second type 1 or 2 entry overwrites its marker, but both items stay in the list, and
     * checkSpecial removes only the marked one.
     */
    private boolean checkWX(List<PayItem> items, PayItem item) {
        if (item.payType == 1) {
            wx = item;
            items.add(item);
            return true;

        } else if (item.payType == 2) {
            wxH5 = item;
            items.add(item);
            return true;
        }

        return false;
    }

    private boolean checkAli(List<PayItem> items, PayItem item) {
        if (item.payType == 3) {
            ali = item;
            items.add(item);
            return true;

        } else if (item.payType == 4) {
            aliH5 = item;
            items.add(item);
            return true;
        }

        return false;
    }

    /**
     * Example: with items of types 1, 2, 3 and 4 and isSDKEnable(3) true, the type 1 and type 4
     * items are removed, leaving types 2 and 3; a lone type 1 item whose type is not SDK-enabled
     * is changed to type 2 in place.
     */
    private void checkSpecial(List<PayItem> items) {
        /**
         * 特殊处理：
         * 微信接口和微信H5支付通道都存在时，只保留 H5 支付接口
         *
         * 支付宝接口和支付宝H5支付通道都存在时，
         * 如果渠道支持 SDK 支付，则只保留 SDK 支付接口，如果渠道不支持则只保留 H5 支付接口
         */
        if (wx != null && wxH5 != null) {
            //都存在才做处理
            items.remove(wx);

        } else if (wx != null && !PayModelMgr.getInstance().isSDKEnable(wx.payType)) {
            //如果渠道不支持sdk支付，将sdk接口改为H5支付接口（配置文件只有1个对应sdk，需要去掉sdk的时候才用）
            wx.payType = 2;
        }

        if (ali != null && aliH5 != null) {
            //都存在才做处理
            if (PayModelMgr.getInstance().isSDKEnable(ali.payType)) {
                //渠道支持sdk支付
                items.remove(aliH5);
            } else {
                items.remove(ali);
            }

        } else if (ali != null && !PayModelMgr.getInstance().isSDKEnable(ali.payType)) {
            //如果渠道不支持sdk支付，将sdk接口改为H5支付接口（配置文件只有1个对应sdk，需要去掉sdk的时候才用）
            ali.payType = 4;
        }

        //移除标识取值
        wx = null;
        wxH5 = null;
        ali = null;
        aliH5 = null;
        phoneCard = null;
    }

    private List<PayItem> newTestCachePayList() {
        LinkedList<PayItem> list = new LinkedList<>();
        newTestItems(list);
        return list;
    }

    private void newTestItems(List<PayItem> items) {
        PayItem item = new PayItem(3);
        items.add(item);

        item = new PayItem(2);
        items.add(item);

        item = new PayItem(5);
        items.add(item);
    }
}
