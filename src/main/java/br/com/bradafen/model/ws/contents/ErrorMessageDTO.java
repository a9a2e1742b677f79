/*
 * An error message text, read through getErrorMessage.
 */
package br.com.bradafen.model.ws.contents;

public class ErrorMessageDTO {

    public String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
