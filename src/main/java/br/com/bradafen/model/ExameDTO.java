/*
 * A serializable record with a name and two string arrays, imagens and laudos, that start empty
 * rather than null.
 */
package br.com.bradafen.model;

import java.io.Serializable;

public class ExameDTO implements Serializable {

    public String Nome;
    public String[] imagens = {}, laudos = {};
}
