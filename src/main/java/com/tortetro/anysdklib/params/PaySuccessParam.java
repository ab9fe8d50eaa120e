/*
 * Key/value param with no typed accessors; values go in through param.
 */
package com.tortetro.anysdklib.params;

public class PaySuccessParam extends BaseParam<PaySuccessParam> {
}
