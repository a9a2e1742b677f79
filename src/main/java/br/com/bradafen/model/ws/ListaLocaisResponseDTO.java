package br.com.bradafen.model.ws;

/**
 * One entry of the locales reply: the locale's id and hash, and its data when it changed (null otherwise).
 */
public class ListaLocaisResponseDTO {

    public String appCompanyId;
    public String hash;
    public ListagemLocaisUsuarioResponseDTO appCompany;

    public String getAppCompanyId() {
        return appCompanyId;
    }

    public String getHash() {
        return hash;
    }

    public ListagemLocaisUsuarioResponseDTO getAppCompany() {
        return appCompany;
    }
}
