/*
 * Flattens groupList into rows, a mixed list of Group headers and visible Item objects that every
 * RecyclerView callback reads by position. buildRows recomputes rows from the groups, the
 * collapsed set and the lowercased filter; toggle flips a group, rebuilds, notifies, then tells
 * groupListener and host. attachHost rebuilds without notifying, so it has to run before the
 * adapter is shown. On attach a GridLayoutManager is installed only if the view has none.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.sections.GroupHost;

import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the template adapters: each group is a parent row (a header row when a header layout is given; a tap
 * collapses/expands it) followed by its items. Templates differ in item layout and span (0 list, -1 row, n grid).
 */
public abstract class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(Item item, ItemViewHolder holder);
    }

    public interface GroupListener {
        void onGroupToggled(Group group, boolean expanded);
    }

    public final ArrayList<Group> groupList;
    public final int headerLayoutId, itemLayoutId, span;
    public final ItemClickListener actionListener, clickListener, favoriteListener;
    public final String filter;
    public GroupListener groupListener;
    public GroupHost host;
    /**
     * Groups in this set contribute only their header row; membership follows Group's equals and
     * hashCode.
     */
    public final Set<Group> collapsed = new HashSet<>();
    public final List<Object> rows = new ArrayList<>();

    public GroupAdapter(ArrayList<Group> groupList, int headerLayoutId, int itemLayoutId, int span,
                        ItemClickListener actionListener, ItemClickListener clickListener,
                        ItemClickListener favoriteListener, String filter) {
        this.groupList = groupList;
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        this.span = span;
        this.actionListener = actionListener;
        this.clickListener = clickListener;
        this.favoriteListener = favoriteListener;
        // Lowercased once here so buildRows compares case-insensitively; a null filter throws at
        // this point.
        this.filter = filter.toLowerCase();
        buildRows();
    }

    public List<Group> getParentItemList() {
        return groupList;
    }

    /**
     * Groups start collapsed only where a header row can expand them.
     */
    public void attachHost(GroupHost host, boolean startsCollapsed) {
        this.host = host;
        if (startsCollapsed && headerLayoutId != -1) {
            collapsed.addAll(groupList);
            buildRows();
        }
    }

    public void buildRows() {
        rows.clear();
        for (Group group : groupList) {
            if (headerLayoutId != -1) {
                rows.add(group);
            }
            // A collapsed group iterates an empty array, so it keeps its header but adds no items.
            for (Item item : collapsed.contains(group) ? new Item[0] : group.getItemsList()) {
                // Case-insensitive substring test: filter "Ex" becomes "ex" and keeps the title
                // "Exames". An empty filter keeps every item, and an item with a null title is
                // kept only when the filter is empty.
                if (item.title == null ? filter.isEmpty() : item.title.toLowerCase().contains(filter)) {
                    rows.add(item);
                }
            }
        }
    }

    public void toggle(Group group) {
        // Set.add returns false when the group was already collapsed, so this tap expands it and
        // the entry is removed; otherwise the add itself collapsed it. E.g. first tap on an
        // expanded group: add returns true, expand is false.
        boolean expand = !collapsed.add(group);
        if (expand) {
            collapsed.remove(group);
        }
        buildRows();
        // Rebuilding shifts the positions of all later groups, so the whole data set is reported
        // as changed.
        notifyDataSetChanged();
        if (groupListener != null) {
            groupListener.onGroupToggled(group, expand);
        }
        if (host != null) {
            host.updateHeight(true);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            // span maps to the grid: 3 gives three vertical columns, 0 gives max(0, 1) = 1 column,
            // a plain vertical list, and -1 gives one horizontal row.
            GridLayoutManager grid = new GridLayoutManager(recyclerView.getContext(), Math.max(span, 1),
                    span < 0 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header rows (type 0) take the full span count so they sit on their own line;
                    // items take one cell.
                    return recyclerView.getAdapter().getItemViewType(position) == 0 ? grid.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(grid);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 appears only when headerLayoutId is not -1, so headerLayoutId is never inflated
        // as -1.
        return rows.get(position) instanceof Group ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == 0 ? new RecyclerView.ViewHolder(inflater.inflate(headerLayoutId, parent, false)) {}
                : new ItemViewHolder(inflater.inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof Group) {
            ((TextView) holder.itemView.findViewById(R.id.header_title)).setText(((Group) row).getTitle());
            // Under a StaggeredGridLayoutManager set by the view the span lookup does not apply,
            // so the header is made full-span here instead.
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
            // The lambda captures the Group itself, so the toggle stays correct after rows shift.
            holder.itemView.setOnClickListener(v -> toggle((Group) row));
            return;
        }
        Item item = (Item) row;
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.bind(item, favoriteListener != null);
        // A tap calls actionListener and a long press calls clickListener; both must be non-null,
        // and returning true consumes the long press so the tap does not fire as well.
        itemHolder.itemView.setOnClickListener(v -> actionListener.onItemClick(item, itemHolder));
        itemHolder.itemView.setOnLongClickListener(v -> {
            clickListener.onItemClick(item, itemHolder);
            return true;
        });
        if (favoriteListener != null) {
            itemHolder.favoriteIcon.setOnClickListener(v -> favoriteListener.onItemClick(item, itemHolder));
        }
    }
}
