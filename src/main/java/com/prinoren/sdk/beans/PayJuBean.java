/*
 * Holds one money amount as a float that is set from an int.
 */
package com.prinoren.sdk.beans;

public class PayJuBean {

    /**
     * money : 10
     */

    private float money;

    public float getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
