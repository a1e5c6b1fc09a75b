/* Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), which is not on Maven Central: what addOverlay returns. */
package com.baidu.mapapi.map;

public class Overlay {
}
