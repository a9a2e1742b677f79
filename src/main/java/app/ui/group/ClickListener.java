/*
 * Handles a tap on a group item. A locked item, or one with no actions, is ignored. A single
 * action is passed to the group view's action listener. Several actions are converted to DTOs and
 * handed to ActionListActivity_ as the "actions" extra.
 */
package app.ui.group;

import android.content.Intent;

import app.adapters.GroupAdapter;
import app.adapters.ItemViewHolder;

import br.com.bradafen.gui.ActionListActivity_;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.contents.ActionDTO;

import java.util.ArrayList;

/**
 * Long press on an item: lists all its actions (ActionListActivity_); an item with one action just runs it.
 */
public final class ClickListener implements GroupAdapter.ItemClickListener {
    private final GroupView groupView;

    public ClickListener(GroupView_ groupView) {
        this.groupView = groupView;
    }

    @Override
    public void onItemClick(Item item, ItemViewHolder holder) {
        // Null and empty action lists both stop here, so the size check below always sees at least
        // one action.
        if (item.isLocked() || item.getActions() == null || item.getActions().isEmpty()) {
            return;
        }
        if (item.getActions().size() == 1) {
            groupView.actionListener.onItemClick(item, holder);
            return;
        }
        // Declaring an ArrayList makes putExtra pick its Serializable overload for the list.
        ArrayList<ActionDTO> actions = new ArrayList<>();
        for (ActionRealm action : item.getActions()) {
            actions.add(action.getDTO());
        }
        groupView.getContext().startActivity(new Intent(groupView.getContext(), ActionListActivity_.class)
                .putExtra("actions", actions));
    }
}
