/*
 * The view model is built with a new FloorPlanRepository, and its plans LiveData drives the
 * loading indicator and, on success, the plan display. The first plan is shown at once. The
 * selection field opens a dialog of plan names, and each pick replaces the image in the container.
 * The binding exists only between onCreateView and onDestroyView, so the observer reads it through
 * a null check.
 */
package com.dalteza.fusionapplication.feature.buildinginfo.floorplans

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.binding.FloorPlansFragmentBinding
import app.network.Resource
import app.text.loadImage
import com.dalteza.fusionapplication.data.repository.FloorPlanRepository
import plans.PlanItem

/**
 * The floor plans tab of building info: loads the building's plans through [FloorPlansViewModel]
 * and shows one at a time; with more than one plan the selection field picks the floor.
 */
class FloorPlansFragment : Fragment() {

    /**
     * Nullable so it can be dropped in onDestroyView while the fragment object lives on.
     */
    private var binding: FloorPlansFragmentBinding? = null
    private lateinit var viewModel: FloorPlansViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FloorPlansFragmentBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory runs only when no FloorPlansViewModel is already stored for this fragment;
        // otherwise the existing one is returned with its data.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = FloorPlansViewModel(FloorPlanRepository()) as T
        })[FloorPlansViewModel::class.java]
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
        // new view.
        viewModel.plans.observe(viewLifecycleOwner) { state ->
            val b = binding ?: return@observe
            // The indicator hides in every state other than Loading, including errors, which show
            // nothing else on this screen.
            b.loadingIndicator.visibility = if (state is Resource.Loading) View.VISIBLE else View.GONE
            if (state is Resource.Success) showPlans(b, state.data)
        }
        // Runs on every view creation, so coming back to the tab requests the plans again.
        viewModel.loadFloorPlans()
    }

    private fun showPlans(b: FloorPlansFragmentBinding, plans: List<PlanItem>) {
        // With three plans the selector shows and the label hides; with one, only the label shows;
        // with none, both hide and the method returns before indexing.
        b.selectionContainer.visibility = if (plans.size > 1) View.VISIBLE else View.GONE
        b.singleFloorLabel.visibility = if (plans.size == 1) View.VISIBLE else View.GONE
        if (plans.isEmpty()) return
        b.singleFloorLabel.text = plans[0].name
        showPlan(b, plans[0])
        // The listener captures this list, so a later Success replaces it only when showPlans runs
        // again.
        b.selectionField.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setItems(plans.map { it.name }.toTypedArray()) { _, which -> showPlan(b, plans[which]) }
                .show()
        }
    }

    /**
     * Removes the previous ImageView before adding a new one, so the container holds one image at
     * a time.
     */
    private fun showPlan(b: FloorPlansFragmentBinding, plan: PlanItem) {
        b.imageViewContainer.removeAllViews()
        val image = ImageView(requireContext())
        image.contentDescription = plan.name
        b.imageViewContainer.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.loadImage(plan.imageUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = FloorPlansFragment()
    }
}
