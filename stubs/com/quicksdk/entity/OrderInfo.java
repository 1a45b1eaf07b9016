// Stand-in for the QuickSDK channel SDK's order: it keeps what is set, for the stand-in Payment.
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setters store values by key; only the order ID and extras have getters, which give null when
 * unset.
 */
public class OrderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCpOrderID(String value) { fields.put("cpOrderID", value); }
    public void setGoodsID(String value) { fields.put("goodsID", value); }
    public void setGoodsName(String value) { fields.put("goodsName", value); }
    public void setGoodsDesc(String value) { fields.put("goodsDesc", value); }
    public void setCount(int value) { fields.put("count", value); }
    public void setAmount(int value) { fields.put("amount", value); }
    public void setPrice(int value) { fields.put("price", value); }
    public void setExtrasParams(String value) { fields.put("extrasParams", value); }

    public String getCpOrderID() {
        return (String) fields.get("cpOrderID");
    }

    public String getExtrasParams() {
        return (String) fields.get("extrasParams");
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
