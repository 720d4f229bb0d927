/*
 * Wraps a public, replaceable ArrayList of items; addItem does nothing and findItemByMode returns
 * null once setItems has stored null.
 */
package app.makeup.effects;

import com.elvalia.maquiagem.model.MaquiagemItem;

import java.util.ArrayList;
import java.util.Iterator;

public class MaquiagemItemList {
    public ArrayList<MaquiagemItem> items = new ArrayList<>();

    public void addItem(MaquiagemItem item) {
        if (this.items != null) {
            this.items.add(item);
        }
    }

    public ArrayList<MaquiagemItem> getItems() {
        return this.items;
    }

    /**
     * Linear search returning the first item whose getMode() equals mode, or null; an item whose
     * getMode() returns null throws NullPointerException.
     */
    public MaquiagemItem findItemByMode(MaquiagemItem.Modes mode) {
        if (this.items == null) {
            return null;
        }
        Iterator<MaquiagemItem> it = this.items.iterator();
        while (it.hasNext()) {
            MaquiagemItem item = it.next();
            if (item.getMode().equals(mode)) {
                return item;
            }
        }
        return null;
    }

    public void setItems(ArrayList<MaquiagemItem> items) {
        this.items = items;
    }
}
