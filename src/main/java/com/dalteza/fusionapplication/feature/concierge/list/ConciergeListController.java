/*
 * Connects a ConciergeDisplay to a ConciergePresenter: the constructor registers the controller as
 * the presenter's view, load requests go to the presenter, and results come back through
 * showConcierge or showError to the display. filterByCategory clears the display before asking for
 * a category-only load.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;

import java.util.ArrayList;

class ConciergeListController extends BaseContract implements ConciergeView {

    private ConciergePresenter presenter;
    private ConciergeDisplay listView;

    /**
     * The presenter must get its view here, before any load, or the callback finds a null view and
     * drops the result.
     */
    ConciergeListController(ConciergeDisplay display, ConciergePresenter presenter) {
        this.presenter = presenter;
        this.presenter.setView(this);
        listView = display;
    }

    @Override
    public void showConcierge(ModelConcierge concierge) {
        listView.setDataInView(concierge);
    }

    /**
     * A failed load shows the display with no services: the loading view goes and the empty state
     * shows, also after filterByCategory has cleared the list.
     */
    @Override
    public void showError() {
        ModelConcierge none = new ModelConcierge();
        none.listConcierge = new ArrayList<>();
        listView.setDataInView(none);
    }

    interface ConciergeDisplay {
        void setDataInView(ModelConcierge concierge);
        void clearDataInView();
    }

    void loadServices(String itemId,String category) {
        presenter.loadConcierge(itemId,category);
    }

    void filterByCategory(String category) {
        listView.clearDataInView();
        // A null item id makes the presenter filter by category alone.
        presenter.loadConcierge(null,category);
    }
}
