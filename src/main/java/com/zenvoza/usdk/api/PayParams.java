/*
 * Carries one order from the game to the channel plugin. ZenvoZaSDK.pay copies the order fields
 * into a request to the USDK server, stores the server's answer in serverPayData, then passes this
 * same object to the plugin. The object is mutable and shared: ZenvoZaSDK keeps it as the last
 * order, and notifyPaySuccess later reads its order id from there.
 */
package com.zenvoza.usdk.api;

/** One order the game wants paid, and the channel's pay data that the USDK server gave for it. */
public class PayParams {
    private String orderId;
    /**
     * An int sent to the server unchanged. In the tests, price 600 comes back in the pay data as
     * money 600.
     */
    private int price;
    private String roleId;
    private String serverId;
    private String productId;
    private String productName;
    /**
     * Stays 0 until set, and is sent as 0 in that case.
     */
    private int buyNum;
    private String roleName;
    private String roleLevel;
    private String ext1;
    private String ext2;
    /**
     * Null until ZenvoZaSDK.pay gets a code 1 answer. It then holds that answer's data object as
     * JSON text.
     */
    private String serverPayData;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }
}
