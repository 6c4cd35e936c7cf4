package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Baidu map SDK's BaiduMapRoutePlan: asks an installed map app, through its
 * baidumap:// link, for a transit route; throws when no app takes the link.
 */
public class BaiduMapRoutePlan {
    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        if (option.start == null || option.end == null) {
            throw new IllegalArgumentException("start and end points are needed");
        }
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + option.start.latitude + "," + option.start.longitude
                + "&destination=" + option.end.latitude + "," + option.end.longitude + "&mode=transit");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
