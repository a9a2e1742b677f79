package br.com.bradafen.model.realmobjects;

/**
 * Store of navigation paths; the menu only creates it.
 */
public class PathRealm {
}
