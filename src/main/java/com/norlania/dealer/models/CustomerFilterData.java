/*
 * Holds six String filter values, four ids plus a start and an end, with a plain getter and setter
 * for each and no checks.
 */
package com.norlania.dealer.models;

public class CustomerFilterData {

    private String xsgsId;
    private String xsdqId;
    private String xsksId;
    private String xszrId;
    /**
     * dataStart and dataEnd are free text; nothing parses them or checks that the start comes
     * before the end, so callers must validate any range themselves.
     */
    private String dataStart;
    private String dataEnd;

    public String getXsgsId() {
        return xsgsId;
    }

    public void setXsgsId(String xsgsId) {
        this.xsgsId = xsgsId;
    }

    public String getXsdqId() {
        return xsdqId;
    }

    public void setXsdqId(String xsdqId) {
        this.xsdqId = xsdqId;
    }

    public String getXsksId() {
        return xsksId;
    }

    public void setXsksId(String xsksId) {
        this.xsksId = xsksId;
    }

    public String getXszrId() {
        return xszrId;
    }

    public void setXszrId(String xszrId) {
        this.xszrId = xszrId;
    }

    public String getDataEnd() {
        return dataEnd;
    }

    public void setDataEnd(String dataEnd) {
        this.dataEnd = dataEnd;
    }

    public String getDataStart() {
        return dataStart;
    }

    public void setDataStart(String dataStart) {
        this.dataStart = dataStart;
    }
}
