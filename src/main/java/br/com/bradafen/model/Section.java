package br.com.bradafen.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.bradafen.model.ws.Item;

/**
 * A section of a page; it holds sub-sections and items.
 */
public class Section {

    public String id;
    public String title;
    public int publishLevel;
    public Section[] sections = new Section[0];
    public Item[] itemsList = new Item[0];

    public int getPublishLevel() {
        return publishLevel;
    }

    public Section[] getSections() {
        return sections;
    }

    /**
     * Removes the sub-section at the index; the later ones move one place left.
     */
    public void removeItem(int index) {
        List<Section> list = new ArrayList<>(Arrays.asList(sections));
        list.remove(index);
        sections = list.toArray(new Section[0]);
    }
}
