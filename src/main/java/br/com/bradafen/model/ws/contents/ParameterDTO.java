/*
 * A name and value pair of an action; Serializable so an ActionDTO holding it can go into an
 * Intent.
 */
package br.com.bradafen.model.ws.contents;

import java.io.Serializable;

public class ParameterDTO implements Serializable {

    public String name;
    public String value;

    public String getValue() {
        return value;
    }
}
