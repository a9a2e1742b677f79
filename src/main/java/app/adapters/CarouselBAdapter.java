/*
 * Builds a GroupAdapter whose items use item_carousel and span -1; a horizontal single-row grid
 * results only if the view has not set its own layout manager first.
 */
package app.adapters;

import android.content.Context;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

/** Template "carousel-b": cards in the horizontal list the view sets. */
public class CarouselBAdapter extends GroupAdapter {

    public CarouselBAdapter(String template, ArrayList<Group> groupList, Context context, int headerLayoutId,
                            ItemClickListener actionListener, ItemClickListener clickListener, ItemClickListener favoriteListener,
                            String filter, CompanyInfo companyInfo, PageContentDTO pageContent) {
        // Header rows appear only when headerLayoutId is not -1; with -1 the cards of all groups
        // follow one another.
        super(groupList, headerLayoutId, R.layout.item_carousel, -1, actionListener, clickListener, favoriteListener, filter);
    }
}
