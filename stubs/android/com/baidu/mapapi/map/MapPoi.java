package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's MapPoi: a point of interest on the base map; this plain map has none to click. */
public class MapPoi {
}
