/* Stand-in for the Baidu map SDK's OverlayOptions: describes an overlay before the map adds it. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create(BaiduMap map);
}
