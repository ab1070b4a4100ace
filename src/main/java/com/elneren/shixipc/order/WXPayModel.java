/*
 * Parses the server's order reply into the string fields needed to launch a WeChat Pay request,
 * plus the server's order number. Each field keeps the server's text unchanged.
 */
package com.elneren.shixipc.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信下单结果: 支付服务器下单回复的 data, 即调起微信支付 (PayReq) 所需的字段和订单号
 */
public class WXPayModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is "package", which is a Java keyword, so the field uses another name.
     */
    private String wxpackage;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String orderNo;

    public static WXPayModel jsonToModel(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        WXPayModel model = new WXPayModel();
        // Missing keys become empty strings, and no field is converted or checked here.
        model.appid = object.optString("appid");
        model.partnerid = object.optString("partnerid");
        model.prepayid = object.optString("prepayid");
        model.wxpackage = object.optString("package");
        model.noncestr = object.optString("noncestr");
        model.timestamp = object.optString("timestamp");
        model.sign = object.optString("sign");
        model.orderNo = object.optString("orderNo");
        return model;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    /** JSON 中的 "package" */
    public String getWxpackage() {
        return wxpackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
