/*
 * Builds String-keyed maps through one shared builder and one shared map. getInstance clears that
 * map, put adds to it, and build returns the map itself, so a built map keeps its entries only
 * until the next getInstance call.
 */
package com.lanravik.nim_plugin;

import java.util.HashMap;
import java.util.Map;

class MapBuilder {

    private static MapBuilder _builder;
    private MapBuilder()
    {

    }

    private Map<String, Object> _map = new HashMap<>();

    static MapBuilder getInstance() {
        if (_builder == null) {
            synchronized (MapBuilder.class) {
                if (_builder == null) {
                    _builder = new MapBuilder();
                }
            }
        }
        _builder._map.clear();
        return _builder;
    }

    MapBuilder put(String key, Object value){
        _map.put(key, value);
        return _builder;
    }

    Map<String, Object> build() {
        return _map;
    }

}
