package com.elberex.rating

import com.elberex.core.app.BaseApp
import com.elberex.core.services.rewards.RewardsApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens the details of the reward (badge) with this id once the server has given it; nothing
 * opens when it cannot.
 */
fun RatingAndroidRouter.startRewardDetailizationScreen(badgeId: Int, managerId: Int?) {
    val apiService = BaseApp.getApplication().assembly.getInstance(RewardsApiService::class.java)
    CoroutineScope(Dispatchers.Main).launch {
        try {
            val reward = withContext(Dispatchers.IO) { apiService.getReward(badgeId) }
            startRewardDetailsScreen(reward, false, 0, managerId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
