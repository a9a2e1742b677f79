/*
 * Builds a GroupAdapter with span 0 and the item layout chosen by the caller.
 */
package app.adapters;

import android.content.Context;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;

import java.util.ArrayList;

/** Templates "b" and "d": a list in the item layout the view chooses (item_unidades, item_template_d). */
public class UnitsAdapter extends GroupAdapter {

    public UnitsAdapter(String template, ArrayList<Group> groupList, Context context, int headerLayoutId, int itemLayoutId,
                        ItemClickListener actionListener, ItemClickListener clickListener, ItemClickListener favoriteListener,
                        String filter, CompanyInfo companyInfo, PageContentDTO pageContent) {
        // itemLayoutId goes straight to onCreateViewHolder, so it has to contain the views
        // ItemViewHolder looks up; span 0 gives a one-column vertical list.
        super(groupList, headerLayoutId, itemLayoutId, 0, actionListener, clickListener, favoriteListener, filter);
    }
}
