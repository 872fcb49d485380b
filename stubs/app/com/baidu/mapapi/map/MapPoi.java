/* Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map; the stand-in's base map has none. */
package com.baidu.mapapi.map;

public class MapPoi {
}
