/*
 * Wraps a profile reply: the DadosUsuarioResponseDTO in result plus a hash string, both read
 * through getters.
 */
package br.com.bradafen.model.ws.contents;

import br.com.bradafen.model.ws.DadosUsuarioResponseDTO;

/**
 * The user's profile and its hash.
 */
public class ProfileUsuarioResponseDTO {

    public String hash;
    public DadosUsuarioResponseDTO result;

    public String getHash() {
        return hash;
    }

    public DadosUsuarioResponseDTO getResult() {
        return result;
    }
}
