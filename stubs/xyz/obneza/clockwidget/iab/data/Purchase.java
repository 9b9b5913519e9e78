// Stand-in for the Play billing helper's purchase record (the Play billing service cannot be had
// here).
package xyz.obneza.clockwidget.iab.data;

public final class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
