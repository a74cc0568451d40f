/*
 * Lists the interviews directly from the API. The response is checked for a server error, then
 * each entry becomes a row, with a null name or description shown as empty text. A tap does
 * nothing, because the base `onItemClick` is empty and is not overridden here.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.AttestationListItem
import com.elberex.attestation.screens.common.AttestationListPresenter
import com.elberex.attestation.screens.common.AttestationListView
import com.elberex.attestation.services.AttestationApiService
import com.elberex.core.services.ErrorChecker
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The interviews (surveys) of the module.
 */
class InterviewListScreen @Inject constructor(
    presenter: InterviewListPresenter,
    view: InterviewListView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, InterviewListPresenter, InterviewListView, Interactor, ScreenArguments>(presenter, view, interactor)

class InterviewListView : AttestationListView<InterviewListPresenter>()

class InterviewListPresenter @Inject constructor(
    private val apiService: AttestationApiService,
    private val errorChecker: ErrorChecker
) : AttestationListPresenter<Interactor>() {

    override suspend fun loadItems(): List<AttestationListItem> {
        val response = apiService.getInterviews()
        // Throws on a server error, which the base `onRefresh` turns into the network error and an
        // empty list; a null list of entries gives no rows.
        errorChecker.checkError(response)
        return response.success.orEmpty().map { AttestationListItem(it.id, it.name.orEmpty(), it.description.orEmpty()) }
    }
}
