/*
 * Shows a list of ActionDTO objects as rows inflated from item_action, each with a label, a value
 * and the action's own click listener. RecyclerView asks for rows by position and onBindViewHolder
 * reads the same list, so any change to the list needs a notify call before the rows match it
 * again.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

/**
 * Rows of the action list popup: name (the action's, else its parameter's) and value; a tap runs the action.
 */
public class ActionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final ArrayList<ActionDTO> actions;

    public ActionListAdapter(Context context, ArrayList<ActionDTO> actions) {
        this.context = context;
        this.actions = actions;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is enough; the row's views are
        // looked up on every bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_action, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActionDTO action = actions.get(position);
        ParameterDTO parameter = action.getFirstParameter();
        boolean named = action.name != null && !action.name.isEmpty();
        TextView name = holder.itemView.findViewById(R.id.action_name);
        // The parameter's name is used only when the action has no non-empty name and a first
        // parameter exists; e.g. name "" with a parameter named "Dose" shows "Dose", while a null
        // name and no parameter leaves the label empty.
        name.setText(named || parameter == null ? action.name : parameter.name);
        TextView value = holder.itemView.findViewById(R.id.action_value);
        // Unlike the label, the value prefers the parameter: any first parameter's value replaces
        // the action's own value.
        value.setText(parameter != null ? parameter.getValue() : action.value);
        holder.itemView.setOnClickListener(action.getListener(context, null));
    }
}
