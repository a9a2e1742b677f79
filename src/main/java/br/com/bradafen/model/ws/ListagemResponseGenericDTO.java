package br.com.bradafen.model.ws;

/**
 * A menu (or listing): its page content.
 */
public class ListagemResponseGenericDTO {

    public PageContentDTO pageContent;

    public PageContentDTO getPageContent() {
        return pageContent;
    }
}
