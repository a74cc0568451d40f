/*
 * Turns one InfoCategory into a ComponentData of UI components: id, title, optional image, a
 * material-count description, a download status that starts at NONE with zero progress, the count
 * of new materials and a new flag. When the category has html content, it may also add a
 * download-size description and an ApiFileComponent for the desktop or mobile variant, picked by
 * the injected isTablet flag. Texts come from two string providers taken from the application
 * assembly.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.local.InfoCategory
import javax.inject.Inject

class InfoCategoryMapper @Inject constructor(
    @IsTablet val isTablet: Boolean
): Mapper<InfoCategory, ComponentData> {

    /**
     * Fetched when the mapper is built, so the assembly must already provide InfoStringProvider
     * then; stringProvider below is only resolved on the first map call.
     */
    private val infoStringProvider = BaseApp.application.assembly.getInstance(InfoStringProvider::class.java)

    private val stringProvider by lazy { BaseApp.application.assembly.getInstance(StringProvider::class.java) }

    override fun map(from: InfoCategory): ComponentData {
        return ComponentData {
            +IdComponent(from.id)
            +TitleComponent(from.title)
            + from.image?.let { ImageComponent(it) }

            val downloadable = from.downloadable

            // A DownloadableComponent is added only for a positive size; a downloadable of size 0
            // is left out.
            if(downloadable != null && downloadable.size > 0) +downloadable.let { DownloadableComponent(it) }
            // Counts materials across all subcategories, e.g. subcategories holding 2 and 3
            // materials give 5.
            val materialsCount = from.subcategories.flatMap{  it.materials }.size
            +DescriptionComponent(stringProvider.getSMaterials(materialsCount))
            +DownloadStatusComponent(DownloadStatus.NONE)
            +DownloadStatusStringComponent(value = from.download?.status ?: "none")
            +ProgressComponent(0f, 0f)

            +IsNewCountComponent(
                from
                    .subcategories
                    .sortedByDescending { it.sort }
                    .flatMap { it.materials }
                    .count { it.statistic?.isNew == true}
            )

            +(from.statistic?.isNew.takeIf { it == true }?.let { IsNewComponent })

            + from.html?.let {
                // Inside the html branch, a non-null downloadable adds a second
                // DescriptionComponent with its advertised readable size, regardless of size.
                downloadable?.let {
                    val readableSize = FileSizeUtils.readableFileSizeAdvertised(downloadable.size, stringProvider.getSizeUnitList())
                    +DescriptionComponent(infoStringProvider.getDownloadString(readableSize))
                }
                // return@let makes the chosen file the value of the outer html let: desktop on
                // tablets, mobile otherwise; a null file yields no ApiFileComponent.
                return@let (if (isTablet) it.desktop else it.mobile)?.let { ApiFileComponent(it) }
            }
        }
    }
}
