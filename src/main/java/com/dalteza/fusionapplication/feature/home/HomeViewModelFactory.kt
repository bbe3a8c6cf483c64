/*
 * Supplies a ViewModelProvider with a HomeViewModel built from the three repositories and the
 * SessionCache the factory holds. A request for any class that is not assignable from
 * HomeViewModel throws IllegalArgumentException.
 */
package com.dalteza.fusionapplication.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalteza.fusionapplication.common.base.SessionCache
import com.dalteza.fusionapplication.data.repository.AppMenuRepository
import com.dalteza.fusionapplication.data.repository.BuildingRepository
import com.dalteza.fusionapplication.data.repository.HomeRepository

class HomeViewModelFactory(
    private val homeRepository: HomeRepository,
    private val appMenuRepository: AppMenuRepository,
    private val buildingRepository: BuildingRepository,
    private val cbreConfig: SessionCache
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because T is erased. The isAssignableFrom test ensures the instance is
     * a T, and a request for ViewModel::class.java also passes it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(HomeViewModel::class.java))
            HomeViewModel(homeRepository, appMenuRepository, buildingRepository, cbreConfig) as T
        else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
