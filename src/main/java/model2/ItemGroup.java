/*
 * Mutable holder pairing a label with a list of strings; both fields stay null until set.
 */
package model2;

import java.util.ArrayList;
import java.util.List;

public final class ItemGroup {
    private String label;
    private List<String> items;

    public final String getLabel() {
        return this.label;
    }

    public final List<String> getItems() {
        return this.items;
    }

    public final void setLabel(String newLabel) {
        this.label = newLabel;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getItems.
     */
    public final void setItems(ArrayList<String> newItems) {
        this.items = newItems;
    }
}
