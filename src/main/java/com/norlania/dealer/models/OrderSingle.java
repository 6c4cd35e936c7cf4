/*
 * Gives one shared instance through getInstance, created on the first call and holding two Order
 * slots that stay null until set.
 */
package com.norlania.dealer.models;

public class OrderSingle {

    private static OrderSingle instance;

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized OrderSingle getInstance() {

        if (instance == null) {

            instance = new OrderSingle();
        }
        return instance;
    }



    private Order huafeiOrder;
    private Order nongziOrder;

    public Order getHuafeiOrder() {
        return huafeiOrder;
    }

    public void setHuafeiOrder(Order huafeiOrder) {
        this.huafeiOrder = huafeiOrder;
    }

    public Order getNongziOrder() {
        return nongziOrder;
    }

    public void setNongziOrder(Order nongziOrder) {
        this.nongziOrder = nongziOrder;
    }


}
