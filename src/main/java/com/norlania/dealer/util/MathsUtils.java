/*
 * Formats doubles to a fixed number of decimals and computes the great-circle distance between two
 * coordinates given in degrees.
 */
package com.norlania.dealer.util;

public class MathsUtils {

    /**
     * 保留两位小数
     */
    public static String reserve2decimal(double data){
        return String.format("%.2f", data);
    }

    /**
     * 保留三位小数
     */
    public static String reserve3decimal(double data){
        return String.format("%.3f", data);
    }

    /**
     * 地球半径
     */
    private static double EARTH_RADIUS = 6371.393;

    public static double  getDistance( double lat1,  double lng1,  double lat2,  double lng2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine formula on radians: s is the central angle, which is scaled by EARTH_RADIUS in
        // km, then multiplied by 1000 and rounded to whole metres. Points one degree of latitude
        // apart give about 111202.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a /2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2)* Math.pow(Math.sin(b /2), 2)));
        s = s *EARTH_RADIUS;
        s = Math.round(s * 1000);
        return s;
    }
    /**
    　　* 转化为弧度(rad)
    　　*/
    private static  double rad( double d)
    {
        return d * Math.PI / 180.0;
    }
}
