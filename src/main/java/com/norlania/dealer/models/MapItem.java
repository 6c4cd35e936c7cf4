package com.norlania.dealer.models;

/**
 * A point on a map: a channel item near by (terminal, large grower, potential customer or distributor; the
 * distance in km) or a visit of the day on the track map; latitude and longitude are Strings.
 */
public class MapItem {

    private String latitude;
    private String longitude;
    private String visitOffset;
    private String type;
    private String name;
    private String distance;
    private String businessMaster;
    private String lastTime;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getVisitOffset() {
        return visitOffset;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }

    public String getBusinessMaster() {
        return businessMaster;
    }

    public String getLastTime() {
        return lastTime;
    }
}
