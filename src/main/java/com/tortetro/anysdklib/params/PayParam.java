/*
 * Payment request carrying the order number under "orderNumber", the same key
 * CreateOrderCallbackParam uses.
 */
package com.tortetro.anysdklib.params;

public class PayParam extends BaseParam<PayParam> {

    public PayParam orderNumber(String orderNumber) {
        return param("orderNumber", orderNumber);
    }

    public String orderNumber() {
        return (String) param("orderNumber");
    }
}
