package br.com.bradafen.model.ws.contents;

/**
 * An entry of a group's navigation history (GroupView.history, never filled).
 */
public class HistoryItem {
}
