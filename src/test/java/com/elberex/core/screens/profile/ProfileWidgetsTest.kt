/*
 * Tests the profile widget mappers, which turn month-focus and learning-program items into lists
 * of card components, and the widget titles. They run under Robolectric with no sign-in or server,
 * mapping items directly. They check which status, like, progress, deadline and points components
 * each card gets.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.providers.DeadlineColorComponent
import com.elberex.core.view.results_widget.LearningProgramItem
import com.elberex.core.view.results_widget.MonthFocus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileWidgetsTest {

    /**
     * Builds a program item with fixed positional values except the flag, status, deadline and
     * points under test; the argument order follows the constructor.
     */
    private fun program(isNew: Int, status: String, deadline: Long?, points: Int = 0, maxPoints: Int = 0) =
        LearningProgramItem(
            7, 43801, "Programs", "Onboarding", 1, isNew, null, null, 0, points, 0,
            status, 1, 0, 0, maxPoints, deadline, 0, null,
        )

    @Test
    fun monthFocusShowsNewAndProgressStatusesAndLikesOfDiscoverOnly() {
        val mapper = MonthFocusWidgetDtoToComponentDataMapper()
        // A new discover item in progress gets NEW then IN_PROGRESS, keeps its 3 likes and has no
        // status-with-text component.
        val discover = mapper.map(MonthFocus(entityId = 1, entityType = "discover", isNew = true, progressStatus = "progress", likes = 3))
        assertEquals(listOf(StatusMaterial.NEW, StatusMaterial.IN_PROGRESS), discover.get<StatusComponent>()!!.statusMaterials)
        assertEquals(3, discover.get<LikeComponent>()!!.likes)
        assertNull(discover.get<StatusWithTextComponent>())

        // A failed test gets no likes and, with percent 0, a progress of 0f. An item without an
        // entity type gets no status component at all.
        val failedTest = mapper.map(MonthFocus(entityId = 2, entityType = "test", progressStatus = "fail", percent = 0))
        assertNull(failedTest.get<LikeComponent>())
        assertEquals(0f, failedTest.get<ProgressComponent>()!!.progress)
        assertNull(mapper.map(MonthFocus(entityId = 3, progressStatus = "in_progress")).get<StatusComponent>())
    }

    @Test
    fun programCardStartsWithAssignedAndMarksAMissedDeadline() {
        val mapper = ProgramWidgetDtoToComponentDataMapper()
        // Epoch seconds one day ago (86400 seconds), so the deadline has passed.
        val past = System.currentTimeMillis() / 1000 - 86400
        // A missed deadline marks the card as required, gives the "not_passed_in_deadline" status
        // with its text, and shows points as 3 of 10.
        val card = mapper.map(program(isNew = 0, status = "appointed", deadline = past, points = 3, maxPoints = 10))
        assertTrue(card.contains(IsNecessarilyComponent))
        assertEquals(listOf(StatusMaterial.ASSIGNED, StatusMaterial.ASSIGNED), card.get<StatusComponent>()!!.statusMaterials)
        assertEquals("not_passed_in_deadline", card.get<StatusWithTextComponent>()!!.deadlineStatus)
        assertEquals("Not passed in time", card.get<DeadlineColorComponent>()!!.text)
        assertEquals(mapper.stringProvider.getPointsFromPointsText(3, 10), card.get<InfoComponent>()!!.info)

        // A new program in progress with no deadline gets NEW then IN_PROGRESS, no points info,
        // and no empty status-with-text component.
        val fresh = mapper.map(program(isNew = 1, status = "in_progress", deadline = null))
        assertEquals(listOf(StatusMaterial.NEW, StatusMaterial.IN_PROGRESS), fresh.get<StatusComponent>()!!.statusMaterials)
        assertFalse(fresh.contains(StatusWithTextComponent(StatusMaterial.NONE, "", "")))
        assertNull(fresh.get<InfoComponent>())
    }

    @Test
    fun stringsProviderGivesTheWidgetTitles() {
        val strings = ProfileStringsProvider()
        assertEquals("Tests", strings.getAttestationWidgetTitle())
        assertEquals("Favorites", strings.getFavoritesWidgetTitle())
    }
}
