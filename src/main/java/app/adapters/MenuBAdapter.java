/*
 * Builds a GroupAdapter of item_template_d cells whose span is the caller's columns value.
 */
package app.adapters;

import android.content.Context;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

/** Template "menu-b": a menu in the staggered grid of the group's columns that the view sets. */
public class MenuBAdapter extends GroupAdapter {

    public MenuBAdapter(String template, ArrayList<Group> groupList, Context context, int headerLayoutId,
                        ItemClickListener actionListener, ItemClickListener clickListener, ItemClickListener favoriteListener,
                        String filter, CompanyInfo companyInfo, PageContentDTO pageContent, int columns) {
        // In the fallback manager columns 2 gives a two-column vertical grid, 0 or 1 a
        // single-column list, and a negative value a horizontal row.
        super(groupList, headerLayoutId, R.layout.item_template_d, columns, actionListener, clickListener, favoriteListener,
                filter);
    }
}
