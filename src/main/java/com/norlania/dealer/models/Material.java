/*
 * Holds an ad material's server fields plus a client-set count and total price. Identity rests on
 * materialCode alone, so any collection that uses equals and hashCode treats two objects with the
 * same code as one entry, whatever their counts or prices.
 */
package com.norlania.dealer.models;

/**
 * An ad material; count and allPrice are kept on the client. Equal by materialCode.
 */
public class Material {
    private String materialCode;
    private String materialName;
    private String materialUnit;
    private String xcpPrice;
    /**
     * A primitive, so it reads 0 until setCount is called.
     */
    private int count;
    private String allPrice;

    public String getMaterialCode() {
        return materialCode;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialUnit() {
        return materialUnit;
    }

    public String getXcpPrice() {
        return xcpPrice;
    }

    public void setXcpPrice(String xcpPrice) {
        this.xcpPrice = xcpPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Material)) return false;
        // A null code never equals another Material, though an object still equals itself through
        // the identity check above.
        return materialCode != null && materialCode.equals(((Material) o).materialCode);
    }

    @Override
    public int hashCode() {
        // Like equals, this reads only materialCode, so the two stay consistent; a null code
        // hashes to 0.
        return materialCode == null ? 0 : materialCode.hashCode();
    }
}
