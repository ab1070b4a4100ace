/*
 * Parses one order object from the payment server's JSON. Orders sort by payment time, and the
 * time string is converted to epoch seconds on every comparison.
 */
package com.elneren.shixipc.order;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 设备的一个订单: 支付服务器按设备 ID 查询结果 data 数组中的一项. 按支付时间排序, 最早的在前
 */
public class CheckOrderModel implements Comparable<CheckOrderModel> {
    private String orderStatus;
    private String payTime;
    private String goodsDay;

    public static CheckOrderModel jsonToModel(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        CheckOrderModel model = new CheckOrderModel();
        model.orderStatus = object.optString("orderStatus");
        model.payTime = object.optString("payTime");
        // Missing keys become empty strings, except goodsDay, which falls back to "0".
        model.goodsDay = object.optString("goodsDay", "0");
        return model;
    }

    /** 订单状态, 已支付为 "支付成功" */
    public String getOrderStatus() {
        return orderStatus;
    }

    /** 支付时间 "yyyy-MM-dd HH:mm:ss" */
    public String getPayTime() {
        return payTime;
    }

    public String getGoodsDay() {
        return goodsDay;
    }

    /** 支付时间, 秒; 格式不对时为 0 */
    public long getLPayTime() {
        try {
            // The time is parsed in the phone's default time zone, and dividing by 1000 turns
            // milliseconds into seconds. An empty or badly formed payTime gives 0, so such orders
            // sort before all real ones.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(payTime).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    public int compareTo(CheckOrderModel other) {
        // Each comparison parses both times again, so sorting n orders parses on the order of n
        // log n strings.
        return Long.compare(getLPayTime(), other.getLPayTime());
    }
}
