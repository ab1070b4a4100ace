/*
 * Parses one cloud-storage plan from the payment server's JSON into read-only fields used for
 * display and ordering.
 */
package com.elneren.shixipc.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云存套餐: 支付服务器套餐列表 data 数组中的一项
 */
public class OrderModel {
    private int spuId;
    private String name;
    private String description;
    private String salesPrice;
    private String discountPrice;
    private String goodsDay;

    public static OrderModel jsonToModel(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        OrderModel model = new OrderModel();
        // For missing keys, optInt gives 0 and optString gives "", except goodsDay, which defaults
        // to "0". Prices are kept as unparsed strings.
        model.spuId = object.optInt("spuId");
        model.name = object.optString("name");
        model.description = object.optString("description");
        model.salesPrice = object.optString("salesPrice");
        model.discountPrice = object.optString("discountPrice");
        model.goodsDay = object.optString("goodsDay", "0");
        return model;
    }

    public int getSpuId() {
        return spuId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** 售价 */
    public String getSalesPrice() {
        return salesPrice;
    }

    /** 原价, 显示时划掉 */
    public String getDiscountPrice() {
        return discountPrice;
    }

    /** 套餐天数 */
    public String getGoodsDay() {
        return goodsDay;
    }
}
