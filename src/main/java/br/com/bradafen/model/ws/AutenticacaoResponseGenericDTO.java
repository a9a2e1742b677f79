package br.com.bradafen.model.ws;

/**
 * OAuth token reply; on failure only error and error_description are filled.
 */
public class AutenticacaoResponseGenericDTO {

    public String access_token;
    public String refresh_token;
    public String token_type;
    public long expires_in;
    public String userId;
    public String error;
    public String error_description;
}
