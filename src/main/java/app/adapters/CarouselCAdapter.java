/*
 * Adds timed auto-scrolling to a one-row item_carousel GroupAdapter. On attach it posts the step
 * runnable to the RecyclerView; each run advances position by one card, wrapping to the start,
 * scrolls there smoothly and posts itself again, so one post keeps the cycle going until detach
 * removes it.
 */
package app.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

/** Template "carousel-c": a horizontal row of cards advancing one card every scrollTime seconds (0: still). */
public class CarouselCAdapter extends GroupAdapter {

    public final int scrollTime;
    /**
     * Index of the last scroll target, starting at 0; it is not reset on re-attach or when the
     * data changes.
     */
    public int position;
    public RecyclerView recyclerView;
    public final Runnable step = new Runnable() {
        @Override
        public void run() {
            // With 5 rows, position 4 becomes 0; Math.max keeps the divisor at 1 so an empty
            // adapter yields 0 instead of dividing by zero.
            position = (position + 1) % Math.max(getItemCount(), 1);
            recyclerView.smoothScrollToPosition(position);
            recyclerView.postDelayed(this, scrollTime * 1000L);
        }
    };

    public CarouselCAdapter(String template, ArrayList<Group> groupList, Context context, int headerLayoutId,
                            ItemClickListener actionListener, ItemClickListener clickListener, ItemClickListener favoriteListener,
                            String filter, CompanyInfo companyInfo, PageContentDTO pageContent, int scrollTime) {
        super(groupList, headerLayoutId, R.layout.item_carousel, -1, actionListener, clickListener, favoriteListener, filter);
        this.scrollTime = scrollTime;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A zero or negative scrollTime posts nothing, leaving the row still.
        if (scrollTime > 0) {
            recyclerView.postDelayed(step, scrollTime * 1000L);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Since step reposts itself, removing its callbacks here is what stops the cycle.
        recyclerView.removeCallbacks(step);
    }
}
