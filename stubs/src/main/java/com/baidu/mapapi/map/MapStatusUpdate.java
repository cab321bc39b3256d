/* Stand-in for Baidu's map SDK: a change of the map's status, made by MapStatusUpdateFactory. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(change.target != null ? change.target : current.target,
                Float.isNaN(change.zoom) ? current.zoom : change.zoom);
    }
}
