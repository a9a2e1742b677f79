package br.com.bradafen.model.ws;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A content group of a page: its items shown in one template.
 */
public class Group {

    public String id;
    public String title;
    public String subtitle;
    public String template;
    public int columns;
    public boolean startsCollapsed;
    public int scrollTime;
    public Item[] itemsList = new Item[0];

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTemplate() {
        return template;
    }

    public int getColumns() {
        return columns;
    }

    public boolean getStartsCollapsed() {
        return startsCollapsed;
    }

    public Item[] getItemsList() {
        return itemsList;
    }

    public void setItemsList(Item[] itemsList) {
        this.itemsList = itemsList;
    }

    /**
     * The items as the child rows under this group's header row.
     */
    public List<Item> getChildItemList() {
        return Arrays.asList(itemsList);
    }

    /**
     * Removes the item at the index; the later items move one place left.
     */
    public void removeItem(int index) {
        List<Item> items = new ArrayList<>(Arrays.asList(itemsList));
        items.remove(index);
        itemsList = items.toArray(new Item[0]);
    }
}
