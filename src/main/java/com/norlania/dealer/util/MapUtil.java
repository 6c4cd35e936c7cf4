/*
 * Opens an installed map client at a destination through URI intents: navMap tries the
 * com.autonavi.minimap package first, falls back to com.baidu.BaiduMap, and otherwise shows a
 * toast. Every install check goes through isInstallByread, which asks the application-wide package
 * manager, so it needs no Activity. navMapPoint takes a longitude and latitude, either separate or
 * as one comma-joined string, and opens only the Baidu geocoder view.
 */
package com.norlania.dealer.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.norlania.dealer.MyApplication;

import java.net.URISyntaxException;

public class MapUtil {

    /**
     * Holds the same name that invokingGD writes literally as sourceApplication in its URI.
     */
    public static final String app_name = "示例销售平台";

    /**
     * 优先调起高德地图，其次百度地图
     * @param startName 起点名称
     * @param endPoint  纬度
     * @param endPoint2 经度
     * @param endName   终点名称
     */
    public static void navMap(Activity activity, String startName, String endPoint, String endPoint2, String endName){
        // The order of these checks sets the preference: when both clients are installed, only the
        // com.autonavi.minimap one is opened.
        if (isInstallByread("com.autonavi.minimap")){//判断是否安装高德地图客户端
            invokingGD(activity,startName,endPoint,endPoint2,endName);
        } else if (isInstallByread("com.baidu.BaiduMap")){//判断是否安装百度地图客户端
            invokingBD(activity,startName,endPoint,endPoint2,endName);
        } else {
            Toast.makeText(activity, "请安装百度或高德地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调起高德地图客户端查看地点
     * endName 地点名称，endPoint 纬度，endPoint2 经度
     */
    public static void invokingGD(Activity activity, String startName, String endPoint,String endPoint2, String endName){
        Intent intent = null;
        try {
            // endPoint fills lat and endPoint2 fills lon, both inserted into the query as given.
            intent = Intent.parseUri("androidamap://viewMap?sourceApplication=示例销售平台" +
                    "&poiname="+endName+"&lat=" +endPoint+ "&lon=" +endPoint2+ "&dev=0", 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Checked again here because invokingGD is public and can be called without navMap;
        // FLAG_ACTIVITY_NEW_TASK starts the map in its own task.
        if (isInstallByread("com.autonavi.minimap")){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);  //启动调用
            Log.e("GasStation", "高德地图客户端已经安装");
        }else{
            Toast.makeText(activity, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 调起百度地图客户端
     */
    public static void invokingBD(Activity activity, String startName, String endPoint, String endPoint2, String endName){
        Intent intent = null;
        try {
            // The origin carries only startName. The destination carries its coordinates plus
            // endName, and mode=transit asks for a public transport route.
            intent = Intent.getIntent("baidumap://map/direction?origin="
                    + "name:"+startName
                    + "&destination="+"latlng:"+endPoint+","+endPoint2+"|name:"+endName
                    + "&mode=transit&sy=3&index=0&target=1");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // As in invokingGD, the install check sits here too, so direct callers get a toast instead
        // of a launch.
        if (isInstallByread("com.baidu.BaiduMap")){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Log.e("GasStation", "百度地图客户端已经安装");
        }else{
            Toast.makeText(activity, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测是否安装目标应用
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private static boolean isInstallByread(String packageName) {
        // Installation is judged by whether the package manager knows the package. This takes a
        // package name, not an app name.
        try {
            MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a transit route request between two fixed points with the recommended bus strategy
     * and hands it to the Baidu SDK; any exception from the call is only printed.
     */
    private void test(Activity activity){
        LatLng ptStart = new LatLng(39.915291, 116.403857);
        LatLng ptEnd = new LatLng(40.056858, 116.308194);
        RouteParaOption para = new RouteParaOption()
                .startPoint(ptStart)
                .endPoint(ptEnd)
                .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        try {
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Baidu client is tried here, and toBaiduPoint does no install check of its own, so
     * this check guards its launch.
     */
    public static void navMapPoint(Activity activity, String lng,String lat){
        if (isInstallByread("com.baidu.BaiduMap")) {
            toBaiduPoint(activity, lng,lat);
        }else {
            Toast.makeText(activity, "请安装百度地图客户端", Toast.LENGTH_SHORT).show();
        }
    }

    public static void navMapPoint(Activity activity, String lngLat){
        if (lngLat != null && lngLat.length() > 0){
            // The first part is taken as longitude and the second as latitude: "116.40,39.91"
            // gives lng "116.40" and lat "39.91". Any other part count does nothing and shows no
            // toast.
            String[] str = lngLat.split(",");
            if (str.length == 2){
                navMapPoint(activity, str[0], str[1]);
            }
        } else {
            Toast.makeText(activity, "找不到经纬度", Toast.LENGTH_SHORT).show();
        }
    }

    private static void toBaiduPoint(Activity activity, String lng,String lat){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The location parameter takes latitude first, so the order is swapped from the arguments:
        // lng "116.40" and lat "39.91" give location=39.91,116.40.
        String url="baidumap://map/geocoder?location="+lat+","+lng;
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    private static void toGaoPoint(Activity activity, String lng,String lat){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Start coordinates are left empty with sname set to 我的位置, while dlat and dlon get lat and
        // lng as given.
        String url="androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat="
                +lat+"&dlon="+lng +"&dname=目的地&dev=0&t=2";
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
