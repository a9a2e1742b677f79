/*
 * Builds a GroupAdapter of item_template_d cells with span 0.
 */
package app.adapters;

import android.content.Context;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

/** Template "menu-c": a menu in the staggered grid the view sets. */
public class MenuCAdapter extends GroupAdapter {

    public MenuCAdapter(String template, ArrayList<Group> groupList, Context context, int headerLayoutId,
                        ItemClickListener actionListener, ItemClickListener clickListener, ItemClickListener favoriteListener,
                        String filter, CompanyInfo companyInfo, PageContentDTO pageContent) {
        // Span 0 becomes a single vertical column only if the view has not already set its
        // staggered grid, which then decides the columns.
        super(groupList, headerLayoutId, R.layout.item_template_d, 0, actionListener, clickListener, favoriteListener, filter);
    }
}
