/*
 * Holds the order number under the key "orderNumber". The setter returns this for chaining; the
 * getter casts back to String and is null when unset.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam extends BaseParam<CreateOrderCallbackParam> {

    public CreateOrderCallbackParam orderNumber(String orderNumber) {
        return param("orderNumber", orderNumber);
    }

    public String orderNumber() {
        return (String) param("orderNumber");
    }
}
