/*
 * Tests the rating module. It covers the leader list, a user's detalization and rewards, deep
 * links to a user or a badge opened over the rating, and an unknown user. It also covers the
 * conditions list and the links built by the attestation and results formatters. The helpers read
 * views from the current screen on each call, so they follow navigation.
 */
package com.elberex.rating

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.AppTestBase
import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
import com.elberex.rating.screens.rewards.RewardsAndroidScreen
import com.elberex.results.deeplinks.ResultsFormatter
import com.elberex.results.deeplinks.ResultsFormatterArguments
import com.elberex.results.deeplinks.WebUrlConsts
import com.elberex.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RatingTest : AppTestBase() {

    private lateinit var activity: MainActivity

    /**
     * Only routes; callers wait for the screen they expect.
     */
    private fun open(link: String) {
        activity = startMain()
        signIn(activity)
        moduleManager.route(link)
    }

    private fun shown(id: Int): RecyclerView = currentScreen!!.view.root.findViewById(id)

    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun text(id: Int) = currentScreen!!.view.root.findViewById<TextView>(id).text.toString()

    @Test
    fun listsTheRatingAndOpensAUsersDetalizationAndRewards() {
        open("https://elberex.com/7/achievements/43800")
        waitFor { currentScreen is RatingAndroidScreen }
        val list = shown(R.id.list)
        waitFor { list.childCount == 3 }
        assertEquals(listOf("Boris Ivanov", "Anna Smirnova", "Clara Petrova"), list.texts(R.id.title))
        // The lead column shows each user's place.
        assertEquals(listOf("1", "2", "3"), list.texts(R.id.lead))
        assertEquals("150 points", list.texts(R.id.points)[0])

        // The second row is Anna, in place 2.
        list.getChildAt(1).performClick()
        waitFor { currentScreen is DetalizationScreen }
        val history = shown(R.id.list)
        waitFor { history.childCount == 2 }
        assertEquals("Anna Smirnova", text(R.id.name))
        assertEquals("Place 2", text(R.id.place))
        assertEquals("70 points", text(R.id.points))
        // The detalization history lists the point entries.
        assertEquals(listOf("Customer survey", "Sales training passed"), history.texts(R.id.title))

        currentScreen!!.view.root.findViewById<View>(R.id.rewards).performClick()
        waitFor { currentScreen is RewardsAndroidScreen }
        val rewards = shown(R.id.list)
        waitFor { rewards.childCount == 1 }
        assertEquals("Fast learner", rewards.texts(R.id.name)[0])
        assertEquals("Learning", rewards.texts(R.id.category)[0])
    }

    @Test
    fun linksOpenAUserOrABadgeOverTheRatingAndTellAnUnknownUser() {
        open("https://elberex.com/7/achievements/43800/users/3")
        waitFor { currentScreen is DetalizationScreen }
        waitFor { text(R.id.name) == "Clara Petrova" }
        // Going back lands on the rating, so the user link opens over it.
        currentModule!!.router.back()
        assertTrue(currentScreen is RatingAndroidScreen)

        moduleManager.route("https://elberex.com/7/achievements/43800/badges/32")
        waitFor { currentScreen is RewardDetailsScreen }
        assertEquals("Top seller", text(R.id.name))
        assertEquals("Best quarter of the year", text(R.id.comment))

        // An unknown user id shows a toast instead of opening a screen.
        moduleManager.route("https://elberex.com/7/achievements/43800/users/99")
        waitFor { ShadowToast.getTextOfLatestToast() == "User not found" }
    }

    @Test
    fun conditionsListHowToEarnPointsAndLinkToTheirModules() {
        open("https://elberex.com/7/achievements/43800")
        waitFor { currentScreen is RatingAndroidScreen && shown(R.id.list).childCount == 3 }
        shadowOf(activity).clickMenuItem(R.id.rating_conditions)
        waitFor { currentScreen is ConditionsAndroidScreen }
        val conditions = shown(R.id.list)
        waitFor { conditions.childCount == 3 }
        assertEquals("Pass the safety test", conditions.texts(R.id.title)[0])

        // The INTERVIEWS category adds the interviews segment, and the internal flag adds
        // internal=true.
        assertEquals(
            "https://elberex.com/7/evaluations/43806/interviews/12?internal=true",
            AttestationFormatter().format(AttestationFormatterArguments(43806, AttestationCategory.INTERVIEWS, 12, true))
        )
        // A null category gives the tests segment.
        assertEquals(
            "https://elberex.com/7/evaluations/43806/tests/11?internal=true",
            AttestationFormatter().format(AttestationFormatterArguments(43806, null, 11, true))
        )
        // With only id and oqMessageId there is no path segment, only the oq_message query.
        assertEquals("https://elberex.com/7/evaluations/43806?oq_message=4", AttestationFormatter().format(AttestationFormatterArguments(id = 43806, oqMessageId = 4)))
        // The KPI tab with kpi 5 gives the kpi path segment and id.
        assertEquals(
            "https://elberex.com/7/results/43804/kpi/5?internal=true",
            ResultsFormatter().format(ResultsFormatterArguments(43804, isInternal = true, tab = WebUrlConsts.Tab.KPI, kpi = 5))
        )
    }
}
