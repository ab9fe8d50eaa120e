/*
 * Untyped param; callers set keys such as product_id and product_price through param.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderParam extends BaseParam<CreateOrderParam> {
}
