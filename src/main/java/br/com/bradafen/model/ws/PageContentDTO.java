package br.com.bradafen.model.ws;

import br.com.bradafen.model.Section;

/**
 * The content of a menu page: groups, or sections.
 */
public class PageContentDTO {

    public String template;
    public Group[] groupList;
    public Section[] sectionList;

    public String getTemplate() {
        return template;
    }

    public Group[] getGroupList() {
        return groupList;
    }

    public Section[] getSectionList() {
        return sectionList;
    }
}
