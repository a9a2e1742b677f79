/*
 * Toggles an item's favorite state when its star is tapped, changing the star icon and the item's
 * flag at once and writing the change to the group view's Realm. Removing a favorite deletes the
 * stored copies. Adding one stamps the user, object type and company on the item and stores it.
 * Nothing happens, not even on screen, while the view has no Realm or the Realm is closed.
 */
package app.ui.group;

import app.adapters.GroupAdapter;
import app.adapters.ItemViewHolder;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.model.ws.Item;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class FavoriteToggleListener implements GroupAdapter.ItemClickListener {
    private final GroupView groupView;

    public FavoriteToggleListener(GroupView_ groupView) {
        super();
        this.groupView = groupView;
    }

    @Override // GroupAdapter.ItemClickListener
    public final void onItemClick(Item dto, ItemViewHolder holder) {
        if (this.groupView.realm == null)
            return;

        Realm realm = this.groupView.realm;
        if (!realm.isClosed()) {
            // Removal deletes every stored item with this id and user, whatever its object type or
            // company, while loadFavorites filters by all of those.
            if (dto.getIsFavorite()) {
                holder.favoriteIcon.setText(this.groupView.getContext().getString(R.string.icon_star_empty));
                holder.favoriteIcon.setTextColor(this.groupView.getResources().getColor(R.color.cinza_inativo));
                dto.setIsFavorite(false);
                realm.beginTransaction();
                RealmQuery<Item> realmQuery = realm.where(Item.class);
                realmQuery.equalTo("id", dto.getId());
                realmQuery.equalTo("userId", dto.getUserId());
                realmQuery.findAll().deleteAllFromRealm();
            } else {
                holder.favoriteIcon.setText(this.groupView.getContext().getString(R.string.icon_star_full));
                holder.favoriteIcon.setTextColor(this.groupView.getResources().getColor(R.color.favorite_yellow));
                dto.setIsFavorite(true);
                dto.setUserId(FrameworkApp.getCurrentUserId());
                dto.setTipoObjeto(this.groupView.objectType);
                // companyId stays empty when the current company cannot be read, for example when
                // it is null. loadFavorites uses the same fallback, so a row saved this way still
                // matches.
                String companyId = "";
                try {
                    companyId = FrameworkApp.currentCompany.getCompanyId();
                } catch (Exception exception) {

                }
                dto.setCompanyId(companyId);
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(dto);
            }
            // One commit closes whichever transaction either branch began.
            realm.commitTransaction();
        }
    }
}
