/*
 * Builds four settings requests: two reads and two writes. The reads, for floors and interest
 * groups, build the URL without keys, set no params and call configure(0, url). The writes, for
 * the default floor and group subscription, turn a keys payload into params and call configure(1,
 * url). Every call passes its method name to both the URL builder and get.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.RequestManager
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.settings.FloorsResponse
import com.dalteza.fusionapplication.data.model.response.settings.Groups
import com.google.gson.reflect.TypeToken

class SettingsRepository : BaseRequest() {

    /**
     * Each TypeToken subclass keeps its generic response type at runtime for parsing.
     */
    class FloorsResponseType : TypeToken<ServerResponseModel<FloorsResponse?>?>()

    class GroupsResponseType : TypeToken<ServerResponseModel<Groups?>?>()

    class UpdateSettingType : TypeToken<ServerResponseModel<Any?>>()

    fun getAppUserFloors(listener: ResponseCallback<*>) {
        val type = FloorsResponseType().type
        val url = buildRequestUrl(null, "getAppUserFloors", listener)
        RequestClient<Any?>()
            .configure(0, url)
            .get("getAppUserFloors", type, listener)
    }

    /**
     * Like UpdateSettingType, this leaves the response data untyped as Any?.
     */
    class SubscribeGroupType : TypeToken<ServerResponseModel<Any?>>()

    fun getInterestGroups(listener: ResponseCallback<*>) {
        // cancel everything tagged with this method
        RequestManager.getInstance().cancelAll("getInterestGroups")
        val type = GroupsResponseType().type
        val url = buildRequestUrl(null, "getInterestGroups", listener)
        RequestClient<Any?>()
            .configure(0, url)
            .get("getInterestGroups", type, listener)
    }

    fun updateDefaultFloor(floor: Int, listener: ResponseCallback<*>) {
        // The map mixes String and Int values, for example setting=default_floor and value=3 when
        // floor is 3. The URL below gets null keys, so these values reach the server only through
        // the payload.
        val keys = mapOf(
            "setting" to "default_floor",
            "value" to floor,
        )
        val type = UpdateSettingType().type
        val url = buildRequestUrl(null, "updateUserSetting", listener)
        val payload = buildPayload(keys, "updateUserSetting", listener)
        val params = toParamMap(payload)
            RequestClient<Any?>()
                .configure(1, url)
                .setParams(params)
                .get("updateUserSetting", type, listener)
        }

        fun subscribeToInterestGroup(groupIds: List<String?>, listener: ResponseCallback<*>) {
            // The whole id list, nulls included, is a single value under interest_group_ids. How
            // it is flattened into parameters is left to buildPayload and toParamMap.
            val keys = mapOf("interest_group_ids" to groupIds)
            val type = SubscribeGroupType().type
            val url = buildRequestUrl(keys, "subscribeToInterestGroup", listener)
            val payload = buildPayload(keys, "subscribeToInterestGroup", listener)
            val params = toParamMap(payload)
            RequestClient<Any?>()
                .configure(1, url)
                .setParams(params)
                .get("subscribeToInterestGroup", type, listener)
        }

        companion object
    }
