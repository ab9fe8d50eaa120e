/*
 * Interface with no methods, so an empty anonymous class satisfies it.
 */
package com.tortetro.anysdklib.callback;

public interface LogoutCallback {
}
