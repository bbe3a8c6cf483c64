/*
 * Coordinates loading for the home screen. reloadAll clears four readiness flags and starts five
 * repository requests for the theme, user roles, building data, app menu and home model. Their
 * callbacks store results in the SessionCache and then recompute the shared uiState through
 * updateState, while error callbacks post Failure directly. Every callback writes LiveData.value,
 * which must happen on the main thread.
 */
package com.dalteza.fusionapplication.feature.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.common.base.SessionCache
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.AuthModel
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.data.model.response.AppMenuResponse
import com.dalteza.fusionapplication.data.repository.AppMenuRepository
import com.dalteza.fusionapplication.data.repository.BuildingRepository
import com.dalteza.fusionapplication.data.repository.HomeRepository
import com.dalteza.fusionapplication.feature.home.model.HomeModel
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils

class HomeViewModel(
    private val homeRepository: HomeRepository,
    private val appMenuRepository: AppMenuRepository,
    private val buildingRepository: BuildingRepository,
    private val cbreConfig: SessionCache
) : ViewModel() {

    /**
     * Stays null until fetchHome returns a non-null body, and loadHome resets it before each
     * request.
     */
    private var homeModel: HomeModel? = null
    private val uiState = MutableLiveData<Resource<HomeModel>>()

    /**
     * The flags start true, so calling loadHome on its own reaches Success as soon as the home
     * model arrives.
     */
    private var themeLoaded = true
    private var authLoaded = true
    private var buildingLoaded = true
    private var menuLoaded = true

    private fun updateState() {
        val model = homeModel
        // If theme, auth and menu have finished but building data is pending, the result is
        // Loading(model) even with a model present. If all four flags are true but no model has
        // arrived, the result is Loading(null).
        uiState.value = if (themeLoaded && authLoaded && buildingLoaded && menuLoaded && model != null) {
            Resource.Success(model)
        } else {
            Resource.Loading(model)
        }
    }

    /**
     * The building ID is read when the request starts, which is before a concurrent
     * loadBuildingData can replace cbreConfig.buildingData.
     */
    private fun loadAppMenu() {
        appMenuRepository.getAppMenu(
            cbreConfig.buildingData.buildingID,
            object : ResponseCallback<AppMenuResponse> {
                override fun onSuccess(menu: AppMenuResponse?) {
                    menuLoaded = true
                    if (menu != null) {
                        // A null body keeps the previously cached menu.
                        cbreConfig.setMenuItems(menu.menuList)
                    }
                    updateState()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    menuLoaded = true
                    // The flag is still set, so a later updateState from another callback can
                    // replace this Failure with Loading or Success.
                    uiState.value = Resource.Failure(Throwable(errorResponse.message))
                }
            }
        )
    }

    private fun loadBuildingData() {
        buildingRepository.fetchBuildingData(
            cbreConfig.buildingData.buildingID,
            object : ResponseCallback<BuildingDataModel> {
                override fun onSuccess(buildingData: BuildingDataModel?) {
                    buildingLoaded = true
                    // A null body sets the flag and updates the state without caching anything.
                    if (buildingData == null) {
                        updateState()
                        return
                    }
                    // The user fields are passed as arguments before clearUserDetails is handed
                    // the same object, so the profile receives the values as they arrived.
                    ShortcutAndNavUtils.updateUserProfile(
                        cbreConfig,
                        buildingData.userFirstName,
                        buildingData.userLastName,
                        buildingData.userMobileNumber,
                        buildingData.userEmail,
                        buildingData.userCanToggleBuilding
                    )
                    ShortcutAndNavUtils.clearUserDetails(buildingData)
                    // The cached object is the same instance that clearUserDetails was given.
                    cbreConfig.buildingData = buildingData
                    updateState()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    buildingLoaded = true
                    uiState.value = Resource.Failure(Throwable(errorResponse.message))
                }
            }
        )
    }

    private fun loadTheme() {
        buildingRepository.fetchClientTheme(
            cbreConfig.buildingData.buildingID,
            object : ResponseCallback<ThemeModel> {
                override fun onSuccess(theme: ThemeModel?) {
                    themeLoaded = true
                    if (theme != null) {
                        // A null theme leaves the cached theme unchanged.
                        cbreConfig.theme = theme
                    }
                    updateState()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    themeLoaded = true
                    uiState.value = Resource.Failure(Throwable(errorResponse.message))
                }
            }
        )
    }

    private fun loadAuthModel() {
        // Unlike the other three loads, this request takes no building ID.
        buildingRepository.fetchUserRoles(
            object : ResponseCallback<AuthModel> {
                override fun onSuccess(auth: AuthModel?) {
                    authLoaded = true
                    if (auth != null) {
                        // A null body leaves the cached auth unchanged.
                        cbreConfig.auth = auth
                    }
                    updateState()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    authLoaded = true
                    uiState.value = Resource.Failure(Throwable(errorResponse.message))
                }
            }
        )
    }

    /**
     * Home has no readiness flag. Success depends only on homeModel being non-null.
     */
    fun loadHome() {
        homeModel = null
        homeRepository.fetchHome(
            object : ResponseCallback<HomeModel> {
                override fun onSuccess(home: HomeModel?) {
                    // On a null body updateState is never called, so uiState keeps its previous
                    // value and homeModel stays null until another loadHome.
                    if (home == null) return
                    homeModel = home
                    updateState()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    // homeModel stays null here, so later updateState calls from the other loads
                    // can yield at most Loading(null).
                    uiState.value = Resource.Failure(Throwable(errorResponse.message))
                }
            }
        )
    }

    /**
     * Exposes uiState as read-only LiveData so observers cannot post values.
     */
    fun getUiState(): LiveData<Resource<HomeModel>> = uiState

    fun reloadAll() {
        // Mark all as not-initially-complete
        themeLoaded = false
        authLoaded = false
        buildingLoaded = false
        menuLoaded = false
        uiState.value = Resource.Loading() // clear any previous error/success

        // Fire independent loads
        loadTheme()
        // The requests run independently, and any completion order ends in Success once all four
        // flags are set and a model is held.
        loadAuthModel()
        loadBuildingData()
        loadAppMenu()
        // loadHome also clears homeModel, so a model from an earlier load is not reported until a
        // fresh one arrives.
        loadHome()
    }
}
