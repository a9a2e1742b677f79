/*
 * Builds a ViewMapsForm with its layout inflated and its views bound through the
 * AndroidAnnotations view-change notifier. The constructor registers this object with its own
 * notifier and injects the Utils_ instance. Inflation then fires that notifier, which calls
 * onViewChanged to look up each child view, attach the click handlers and finally run init().
 * build() is the entry point for a view made in code, because its call to onFinishInflate triggers
 * the inflation.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewMapsForm_
  extends ViewMapsForm
  implements HasViews, OnViewChangedListener
{
  /**
   * Keeps the layout from being inflated a second time when onFinishInflate runs more than once.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  
  public ViewMapsForm_(Context context, CompanyInfo companyInfo, boolean enabled)
  {
    super(context, companyInfo, enabled);
    init_();
  }
  
  public static ViewMapsForm build(Context context, CompanyInfo companyInfo, boolean enabled)
  {
    ViewMapsForm_ form = new ViewMapsForm_(context, companyInfo, enabled);
    form.onFinishInflate();
    return form;
  }
  
  private void init_()
  {
    // The notifier is swapped in only during registration, so registerOnViewChangedListener adds
    // this object to its own notifier, and the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // util is set here, before inflation, so it is available by the time onViewChanged calls
    // init().
    this.util = Utils_.getInstance_(getContext(), null);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  /**
   * Lets the notifier look up child views through HasViews by delegating to the standard
   * findViewById.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    return findViewById(id);
  }
  
  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      View.inflate(getContext(), R.layout.view_maps_form, this);
      // Fires onViewChanged right after the layout is attached, so field binding finishes before
      // super.onFinishInflate runs.
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
  
  public void onViewChanged(HasViews hasViews)
  {
    // findViewById returns null for an id absent from the layout, so the listener setup below
    // checks each control before using it.
    this.tvDescricaoForm = ((TextView)hasViews.internalFindViewById(R.id.tv_descricao_form));
    this.tvError = ((TextView)hasViews.internalFindViewById(R.id.tv_error));
    this.tvIcon = ((TextViewPlus)hasViews.internalFindViewById(R.id.tv_icon));
    this.tvpAdd = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_add));
    this.tvpLocal = ((TextViewPlus)hasViews.internalFindViewById(R.id.tvp_local));
    this.tvpLocation = ((EditTextPlus)hasViews.internalFindViewById(R.id.tvp_location));
    this.viewLinha = hasViews.internalFindViewById(R.id.view_linha);
    this.imgAss = ((ImageView)hasViews.internalFindViewById(R.id.img_ass));
    this.llContainer = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_container));
    this.llContainerLocation = ((LinearLayout)hasViews.internalFindViewById(R.id.llContainerLocation));
    this.rlRevision = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_revision));
    this.rlMap = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_map));
    this.map = ((ImageView)hasViews.internalFindViewById(R.id.map));
    this.flRepeat = ((FrameLayout)hasViews.internalFindViewById(R.id.fl_repeat));
    this.btnRemoveChildren = ((TextViewPlus)hasViews.internalFindViewById(R.id.btn_remove_children));
    this.btnRepeat = ((RepeatButtonView)hasViews.internalFindViewById(R.id.btn_repeat));
    this.rlToRepeat = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_to_repeat));
    this.llRepeatContainer = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_repeat_container));
    // A control gets a listener only when it was found: tvpAdd calls clearField, imgAss calls
    // addSignature and btnRepeat calls addRepeatView.
    if (this.tvpAdd != null) {
      this.tvpAdd.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ViewMapsForm_.this.clearField();
        }
      });
    }
    if (this.imgAss != null) {
      this.imgAss.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ViewMapsForm_.this.addSignature();
        }
      });
    }
    if (this.btnRepeat != null) {
      this.btnRepeat.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ViewMapsForm_.this.addRepeatView();
        }
      });
    }
    // init() runs last, after every view field is bound and every listener is attached.
    init();
  }
}
