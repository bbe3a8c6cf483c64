/*
 * A screen that lists offers or, when it is given an offer id, opens that single offer's details.
 * onCreate builds the repository, interactor and presenter chain. onViewCreated reads the
 * arguments, sets the toolbar title, finds the list and starts the load through the presenter only
 * when the network is available. The presenter answers through displayOffersList, displayOneOffer
 * or displayAlert. The title is passed on to the adapter and to the details screen.
 */
package com.dalteza.fusionapplication.feature.offers.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.data.repository.OffersRepository;
import com.dalteza.fusionapplication.feature.offers.OffersModel;
import com.dalteza.fusionapplication.feature.offers.details.OfferDetailsFragment;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;

public class OffersListFragment extends CbreFragment {
    private String title;
    private RecyclerView recyclerView;
    private int offerId;
    private OffersPresenter presenter;
    private OffersAdapter adapter;

    /**
     * The keys "title" and "offerid" must match those read back in onViewCreated.
     */
    public static OffersListFragment newInstance(String title, int offerId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("offerid", offerId);
        OffersListFragment fragment = new OffersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void displayAlert(String message) {
        AppUiUtils.showMessageDialog(getContext(), message);
    }

    public void displayOffersList(ArrayList<OffersModel> list) {
        // The response may arrive after the fragment is detached; without a Context nothing is
        // shown.
        if (getContext() == null) return;
        // Each call builds a new adapter and layout manager, replacing whatever the list held
        // before.
        adapter = new OffersAdapter(list, title, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void displayOneOffer(OffersModel offer) {
        OfferDetailsFragment
                .newInstance(offer, title)
                .display(getActivity(), false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made here so it already exists when onViewCreated starts the load.
        OffersInteractor interactor = new OffersInteractor(new OffersRepository());
        presenter = new OffersPresenter(this, interactor);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            title = extras.getString("title");
            // getInt returns 0 when the key is absent, and the presenter treats 0 as a request for
            // the whole list.
            offerId = extras.getInt("offerid");
        }
        cbreToolbar.setTitle(title);
        // recyclerView must be assigned before the load starts, because displayOffersList uses it.
        recyclerView = view.findViewById(R.id.rv_offers);

        // load offers
        AppUiUtils.runIfNetworkAvailable(getContext(),
            () -> presenter.loadOffers(offerId)
        );
    }
}
