package com.priravik.priravik.util;

import com.priravik.priravik.model.MapJsonRequest;

import java.util.Map;

/**
 * The params of an order, favourite or price request as OrderParamsCreator builds them, sent as JSON.
 */
public class OrderParamsMap extends MapJsonRequest {

    private final Map<String, Object> params;

    public OrderParamsMap(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public Map<String, Object> buildParams() {
        // The map passed in is returned as it is. Changes made to it after construction show up in
        // the request.
        return params;
    }
}
