/*
 * Collects a source endpoint, a target endpoint and a list of wiring items. The setters replace an
 * endpoint, and addItem appends in call order, keeping duplicates and nulls.
 */
package GalraVio;

import java.util.ArrayList;

class WiringRegistry {
    private WiringEndpoint source = null;
    private WiringEndpoint target = null;
    private ArrayList<WiringItem> items = new ArrayList<WiringItem>();

    public WiringRegistry() {
    }

    public void setSource(WiringEndpoint m) {
        source = m;
    }

    public void setTarget(WiringEndpoint m) {
        target = m;
    }

    public void addItem(WiringItem item) {
        items.add(item);
    }

}
