/*
 * Runs an item's default action when its row is tapped in a group list. Items without actions and
 * locked items are ignored. A default index past the end of the action list shows a toast instead
 * of running anything. Any exception is printed and swallowed.
 */
package app.ui.group;

import android.view.View;

import app.adapters.GroupAdapter;
import app.adapters.ItemViewHolder;

import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Item;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

public final class ActionClickListener implements GroupAdapter.ItemClickListener {
    private final GroupView groupView;

    public ActionClickListener(GroupView_ groupView) {
        super();
        this.groupView = groupView;
    }

    @Override // GroupAdapter.ItemClickListener
    public final void onItemClick(Item dto, ItemViewHolder viewHolder) {
        try {
            // Items that have no default use the first action.
            if (dto.getActionDefault() == null)
                dto.setActionDefault(0);

            if (dto.getActions() != null && dto.getActions().size() > 0) {

                if (dto.getActionDefault() != null
                        && !dto.isLocked()) {
                    // Checks that the index is in range. With 2 actions, a default of 1 runs the
                    // second action, while a default of 2 goes to the toast below.
                    if (dto.getActions().size() > dto.getActionDefault()) {
                        ActionRealm action = dto.getActions().get(dto.getActionDefault());
                        // The action builds its own click listener for this item, which is then
                        // fired with the row's itemView as the clicked view.
                        View.OnClickListener actionListener = action.getDTO().getListener(
                                this.groupView.getContext(), dto);
                        actionListener.onClick(viewHolder.itemView);
                    } else {
                        this.groupView.utils.showToast(
                                this.groupView.getContext().getString(R.string.action_default_notfound), true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
