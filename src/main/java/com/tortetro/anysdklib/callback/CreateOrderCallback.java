/*
 * Single-method callback that receives the new order's number in a CreateOrderCallbackParam; a
 * lambda fits.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;

public interface CreateOrderCallback {
    void onCreateOrder(CreateOrderCallbackParam params);
}
