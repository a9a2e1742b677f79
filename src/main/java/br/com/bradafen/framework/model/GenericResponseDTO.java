/*
 * Response body that carries only a message text.
 */
package br.com.bradafen.framework.model;

public class GenericResponseDTO {

    public String message;
}
