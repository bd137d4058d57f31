// Stand-in for the MuZhiWan channel SDK (a sign-in and billing service that can't be had here).
package com.muzhiwan.sdk.service;

/** An order for the channel's billing. */
public class MzwOrder {
    private int money;
    private String productname;
    private String productdesc;
    private String productid;
    private String extern;

    public void setMoney(int money) {
        this.money = money;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setExtern(String extern) {
        this.extern = extern;
    }
}
