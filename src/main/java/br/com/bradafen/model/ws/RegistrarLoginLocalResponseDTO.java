package br.com.bradafen.model.ws;

/**
 * Reply to a login registered at a locale: the locale and its access token.
 */
public class RegistrarLoginLocalResponseDTO {

    public String appCompanyId;
    public String accessToken;
}
