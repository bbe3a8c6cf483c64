package com.dalteza.fusionapplication.data.model.response.dalvinia

/**
 * Reply of getMyBayRequests.
 */
class MyBayRequestsResponse(val requests: List<BayRequest>?)
