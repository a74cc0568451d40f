/*
 * Drives navigation for the rating module. start builds the first back stack from an optional
 * deeplink, queuing each screen step through addScreenToBuffer. The other methods either push a
 * rating screen or build a deeplink string and hand it to ModuleManager, which opens a screen
 * owned by another module. The injected isTablet flag picks the tablet or phone screen variants.
 * On tablets, detalization is not pushed as a new screen; its arguments go into the right pane of
 * the entry marked "home".
 */
package com.elberex.rating

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.modules.ModuleManager
import com.elberex.rating.deeplinks.RatingParser
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen
import com.elberex.rating.screens.conditions.ConditionsArguments
import com.elberex.rating.screens.conditions.ConditionsTabletAndroidScreen
import com.elberex.rating.screens.detalization.DetalizationArguments
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
import com.elberex.rating.screens.main.tablet.RatingMainTabletScreen
import com.elberex.rating.screens.rewards.RewardsAndroidScreen
import com.elberex.rating.screens.rewards.RewardsArgument
import com.elberex.results.deeplinks.ResultsFormatter
import com.elberex.results.deeplinks.ResultsFormatterArguments
import com.elberex.results.deeplinks.WebUrlConsts
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import javax.inject.Inject

class RatingAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @param:IsTablet private val isTablet: Boolean
) : BaseRouter(router) {

    /**
     * Mark attached to the tablet root screen, but only on the start path that has no deeplink.
     */
    private val MainTabletMark = "main_tablet"

    /**
     * Resolved lazily from the application assembly on the first test, survey or KPI call, so
     * constructing the router never looks it up.
     */
    private val moduleManager: ModuleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
    }
    private val parser = RatingParser();

    /**
     * Buffered steps run in the order they are added: first the root, then reward details if the
     * deeplink has a badgeId, then detalization if it has a userId. Later steps stack on top of
     * the root. For example, a deeplink with badgeId 5 and no userId yields the root followed by
     * reward details for 5.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data = parser.parse(deeplink);
            addScreenToBuffer {
                if (isTablet)
                    setRoot(RatingMainTabletScreen::class.java)
                else
                    setRoot(RatingAndroidScreen::class.java)
            }
            data.badgeId?.let {
                addScreenToBuffer {
                    startRewardDetailizationScreen(it, null)
                }
            }
            data.userId?.let {
                addScreenToBuffer {
                    // If the "home" entry is not a DualPaneScreen, the safe cast yields null and
                    // nothing is shown.
                    if (isTablet) {
                        // On tablets the detalization is shown in the right pane of the home screen
                        val mainTabletScreen = router.findEntryByMark("home").item
                        (mainTabletScreen as? DualPaneScreen?)?.apply {
                            setArgumentsToRight(DetalizationArguments(it))
                        }
                    } else
                        forward(DetalizationScreen::class.java, DetalizationArguments(it))
                }
            }
        } else {
            addScreenToBuffer {
                if (isTablet) {
                    setRoot(RatingMainTabletScreen::class.java)
                    addMarkToCurrentScreen(MainTabletMark)
                } else {
                    setRoot(RatingAndroidScreen::class.java)
                }
            }
        }
    }

    /**
     * Both variants receive the same ConditionsArguments; only the screen class depends on the
     * device.
     */
    fun startConditionsScreen(id: Int) {
        forward(
            if (isTablet) ConditionsTabletAndroidScreen::class.java else ConditionsAndroidScreen::class.java,
            ConditionsArguments(id)
        )
    }

    fun startProfileScreen() {}

    fun startRewardsCategoryScreen(
        isBoss: Boolean,
        details: Int,
        category: Category?,
        userId: Int?,
        fromModuleName: String?
    ) {
        // The arguments are positional. The fifth is passed as null and the sixth and seventh as
        // false. fromModuleName must be non-null, because !! throws a NullPointerException
        // otherwise.
        val arguments = RewardsInfinityScreenArguments(
            isBoss,
            details,
            category,
            userId,
            null,
            false,
            false,
            fromModuleName!!
        )
        forward(RewardsInfinityScreen::class.java, arguments)
    }


    fun startRewardsTabScreen(userId: Int) {
        // setRoot replaces the stack with the rewards screen, unlike startRewardsScreen, which
        // pushes the same screen on top.
        setRoot(RewardsAndroidScreen::class.java, RewardsArgument(userId))
    }

    fun startRewardsScreen(userId: Int) {
        forward(RewardsAndroidScreen::class.java, RewardsArgument(userId))
    }

    fun startDetalizationScreen(userId: Int) {
        val arguments = DetalizationArguments(userId)
        // This mirrors the deeplink userId branch of start. A tablet updates the right pane of the
        // "home" entry in place, while a phone pushes a new detalization screen.
        if (isTablet) {
            val mainTabletScreen = router.findEntryByMark("home").item
            val deatalizationScreen = router.currentItem
            (mainTabletScreen as? DualPaneScreen?)?.apply {
                setArgumentsToRight(arguments)
            }
        } else {
            forward(DetalizationScreen::class.java, arguments)
        }
    }

    fun startTestScreen(moduleId: Int, materialId: Int) {
        // The null category leads to the formatter's uncategorised attestation link. ModuleManager
        // then routes that link to the attestation module rather than to a rating screen.
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    null,
                    materialId,
                    true
                )
            )
        )
    }

    fun startSurveyScreen(moduleId: Int, materialId: Int) {
        // This is the same as startTestScreen except for the INTERVIEWS category.
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId,
                    AttestationCategory.INTERVIEWS,
                    materialId,
                    true
                )
            )
        )
    }

    fun startRewardDetailsScreen(data: Reward?, isBoss: Boolean, details: Int, managerId: Int?) {
        // data must be non-null, or !! throws. The two null slots are fixed by this router.
        val arguments = RewardDetailsArguments(data!!, isBoss, details, null, null, managerId)
        forward(RewardDetailsScreen::class.java, arguments)
    }

    fun startRewardsCategoryDetailsScreen(category: Category?, userId: Int?, fromModuleName: String?) {
        // This works like startRewardsCategoryScreen with isBoss false and details 0 fixed.
        val arguments = RewardsInfinityScreenArguments(
            false,
            0,
            category,
            userId,
            null,
            false,
            false,
            fromModuleName!!
        )
        forward(RewardsInfinityScreen::class.java, arguments)
    }

    fun startRewardsCategoryDetailsOtherUsersScreen(category: Category?, userId: Int?, isRating: Boolean?, fromModuleName: String?) {
        // Unlike startRewardsCategoryDetailsScreen, the sixth slot takes the caller's isRating.
        // isRating and fromModuleName must both be non-null.
        val arguments = RewardsInfinityScreenArguments(
            false,
            0,
            category,
            userId,
            null,
            isRating!!,
            false,
            fromModuleName!!
        )
        forward(RewardsInfinityScreen::class.java, arguments)
    }

    fun startResultsKpiScreen(moduleId: Int, kpiId: Int) {
        // Opens the KPI tab of the results module for kpiId via a formatted deeplink with
        // isInternal set.
        moduleManager.forward(
            ResultsFormatter().format(
                ResultsFormatterArguments(moduleId, isInternal = true, tab = WebUrlConsts.Tab.KPI, kpi = kpiId)
            )
        )
    }
}
