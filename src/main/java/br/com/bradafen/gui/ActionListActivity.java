/*
 * Shows a list of actions in a RecyclerView, either taken whole from the actions extra or derived
 * from the single action extra by splitting its parameters into one "call" action each. The
 * adapter is built once in init, after the views are bound; when there is neither a list nor any
 * parameter the activity closes instead.
 */
package br.com.bradafen.gui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ActionListAdapter;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_simple_list_action_popup)
public class ActionListActivity extends BaseActivity {

    @Extra
    public ArrayList<ActionDTO> actions;

    @Extra
    public ActionDTO action;

    @ViewById
    public RecyclerView actionList;

    public ActionListAdapter adapter;

    @Override
    public void showLoading(boolean mostrar) {

    }

    @AfterViews
    public final void init() {

        // Configura a Action List
        actionList.setHasFixedSize(true);
        actionList.setLayoutManager(new LinearLayoutManager(this));

        // Caso a Lista tenha sido recebida
        if (actions != null) {
            adapter = new ActionListAdapter(this, actions);
        } // Sem parametros nao ha o que listar
        else if (action.getParameters() == null || action.getParameters().length <= 0) {
            // finish does not return from init, so adapter stays null and setAdapter below still
            // receives null before the activity closes.
            finish();
        } // Se nao, cria a partir da Action Dto
        else {

            ArrayList<ActionDTO> list = new ArrayList<ActionDTO>();

            // Percorre os telefones e cria uma acao para cada um
            for (ParameterDTO param : action.getParameters()) {

                // Each child gets its own one-element array, while its fifth constructor argument
                // is always the parent's first parameter value; e.g. a parent with parameters p1
                // and p2 yields two "call" actions carrying [p1] and [p2], both with the parent's
                // permission and publish levels.
                final ParameterDTO[] PARAMETERS = new ParameterDTO[1];
                PARAMETERS[0] = param;
                ActionDTO childAction = new ActionDTO("call", PARAMETERS, null, "",
                        action.getFirstParameter().getValue(), 0, "",
                        action.getPermissionLevel(), action.getPublishLevel());

                list.add(childAction);
            }

            // Por fim cria o Adapter
            adapter = new ActionListAdapter(this, list);
        }

        actionList.setAdapter(adapter);
    }
}
