/*
 * Turns one MonthFocus entry into a ComponentData by applying `+` (or `plusAssign`) to component
 * after component: id, description, flags, deadline, progress, module, status, engagement
 * counters, image and link. The icon and deadline providers come from the application assembly
 * when the mapper is constructed, so the assembly must be ready before an instance is created.
 * Statuses are first gathered into a local list from `isNew` and `progressStatus`. That list then
 * decides whether a progress bar appears and is attached as a single StatusComponent. `entityType`
 * picks the likes and views counters, the stub icon and which image field is used.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.MonthFocus

class MonthFocusWidgetDtoToComponentDataMapper :
    Mapper<MonthFocus, ComponentData> {

    /**
     * Resolved once per mapper instance and used only to pick the stub icon shown when an image is
     * missing.
     */
    private val contentIconProvider: ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    private val deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    /**
     * Each mapper gets its own selector; only the second deadline component receives it.
     */
    private val statusColorSelector = ListLPColorSelector()

    override fun map(from: MonthFocus): ComponentData =
        ComponentData().apply {
            +IdComponent(from.entityId)
            +DescriptionComponent(from.name ?: "")

            if (from.isRequired) {
                +IsNecessarilyComponent
            }
            // Statuses keep the order they are added, NEW before the progress-derived one, so a
            // new item in "progress" yields [NEW, IN_PROGRESS].
            val statusList = mutableListOf<StatusMaterial>()
            if (from.isNew) {
                statusList.add(StatusMaterial.NEW)
            }
            if (from.isChecked) {
                +IsCheckedComponent
            }
            // A null `progressStatus`, or a string outside these five, adds no status.
            from.progressStatus?.let {
                when (it) {
                    "appointed" -> statusList.add(StatusMaterial.ASSIGNED)
                    "completed" -> statusList.add(StatusMaterial.SUCCESS)
                    "progress" -> statusList.add(StatusMaterial.IN_PROGRESS)
                    "fail" -> statusList.add(StatusMaterial.FAILURE)
                    "checking" -> statusList.add(StatusMaterial.ON_CHECKING)
                }
            }

            // Null or zero deadlines skip both deadline components. Otherwise two are built from
            // the same deadline, one styled as "badge" and one coloured by the selector, with a
            // null notice time or end time passed as 0.
            if ((from.deadlineForPassingAt ?: 0) > 0) {
                +deadlineProvider.getComponent(
                    deadline = from.deadlineForPassingAt ?: 0,
                    warning = from.deadlineForPassingNoticeForTime ?: 0,
                    endTime = from.endTime ?: 0,
                    statusesStyle = "badge",
                )

                +deadlineProvider.getComponent(
                    deadline = from.deadlineForPassingAt ?: 0,
                    warning = from.deadlineForPassingNoticeForTime ?: 0,
                    endTime = from.endTime ?: 0,
                    colorSelector = statusColorSelector,
                )
            }

            // A failed item gets a bar even at zero progress, e.g. percent 0 with "fail" gives
            // ProgressComponent(0, 100f).
            if (from.percent > 0 ||
                statusList
                    .contains(StatusMaterial.FAILURE)
            ) {
                +ProgressComponent(
                    percent = from.percent,
                    max = 100f,
                )
            }

            +ModuleComponent(
                moduleId = from.moduleId,
                title = from.moduleName ?: "",
            )

            // An item that is not new and has a null or unknown `progressStatus` gets no
            // StatusComponent at all.
            if (statusList.isNotEmpty()) {
                +StatusComponent(statusList)
            }

            +IsFeminitiveComponent
            +ItemComponent(from)

            // Like and view counters are attached only for "discover" entities.
            if (from.entityType == "discover") {
                plusAssign(
                    LikeComponent(
                        liked = from.liked,
                        likes = from.likes,
                    ),
                )
                plusAssign(
                    ViewsComponent(
                        viewed = from.viewed,
                        views = from.views,
                    ),
                )
            }

            +ParentIdComponent(
                parentId = from.categoryId,
            )

            +TypeStringComponent(
                type = from.entityType ?: "",
            )

            +InfoComponent(
                info = from.moduleName ?: "",
            )

            // Tests and interviews get their own stub keys. Every other type, including a null
            // type, gets the icon for the empty key.
            val stubResource = when (from.entityType) {
                "test" -> contentIconProvider.getIconSecondary("tests")
                "interview" -> contentIconProvider.getIconSecondary("interviews")
                else -> contentIconProvider.getIconSecondary("")
            }
            // "learning_program" shows `imageWide` and the four listed types show `image`. Any
            // other type, including null, gets only the stub icon and no image URL.
            when (from.entityType) {
                "learning_program" -> {
                    +ImageWideErrorResourceComponent(
                        image = from.imageWide,
                        errorResource = stubResource,
                    )
                }
                "info",
                "link",
                "discover",
                "document",
                -> {
                    +ImageWideErrorResourceComponent(
                        image = from.image,
                        errorResource = stubResource,
                    )
                }

                else -> {
                    +ImageErrorComponent(
                        errorResource = stubResource,
                    )
                }
            }

            // Copying to a local lets the null check smart-cast `url`; without a URL no link
            // component is added.
            val url = from.url
            if (url != null) {
                +LinkUseTokenComponent(
                    link = url,
                    useExternalToken = from.useExternalToken(),
                )
            }
        }
}
