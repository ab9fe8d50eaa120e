package com.tortetro.anysdklib.params;

import java.util.HashMap;
import java.util.Map;

/**
 * The key/value map every param carries. param(key, value) returns the param's own type, so that
 * calls chain.
 */
public abstract class BaseParam<T extends BaseParam<T>> {

    private final Map<String, Object> params = new HashMap<>();

    @SuppressWarnings("unchecked")
    public T param(String key, Object value) {
        params.put(key, value);
        return (T) this;
    }

    public Object param(String key) {
        return params.get(key);
    }
}
