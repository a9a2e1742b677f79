/*
 * Builds a GroupAdapter of item_template_d cards with span -1, a single horizontal row unless the
 * view sets its own layout manager.
 */
package app.adapters;

import android.content.Context;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

/** Template "carousel-d-full": a horizontal row of full-width cards. */
public class CarouselDFullAdapter extends GroupAdapter {

    public CarouselDFullAdapter(String template, ArrayList<Group> groupList, Context context, int headerLayoutId,
                                ItemClickListener actionListener, ItemClickListener clickListener, ItemClickListener favoriteListener,
                                String filter, CompanyInfo companyInfo, PageContentDTO pageContent) {
        // It differs from the other carousels only in the item layout; card width comes from
        // item_template_d and the hosting view, not from this code.
        super(groupList, headerLayoutId, R.layout.item_template_d, -1, actionListener, clickListener, favoriteListener, filter);
    }
}
