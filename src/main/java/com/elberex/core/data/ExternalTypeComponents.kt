/*
 * Component value types whose payloads come from other packages: images, files, statuses, arc
 * sectors and downloads. Like the components beside them, each class can appear only once per
 * ComponentData.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable

// Components holding types of other packages.

class ImageComponent(val image: Image) : Component

/**
 * The only image component here whose image may be null.
 */
class ImageWideErrorResourceComponent(val image: Image?, val errorResource: Int) : Component

class ImageMultipleComponent(val image: Image, val errorResource: Int, val radius: Int) : Component

/**
 * Same fields as ImageMultipleComponent; a separate class, so an item can hold both.
 */
class QuestionImageComponent(val image: Image, val errorResource: Int, val radius: Int) : Component

class ImageOptionsComponent(val options: List<Image>) : Component

class ApiFileComponent(val file: ApiFile) : Component

/**
 * A list of statuses, unlike the single status of StatusWithTextComponent.
 */
class StatusComponent(val statusMaterials: List<StatusMaterial>) : Component

class StatusWithTextComponent(
    val status: StatusMaterial,
    val deadlineStatus: String,
    val text: String,
) : Component

/**
 * An arc diagram split into [sectors], out of [total].
 */
class ArcSectorComponent(val sectors: Array<SectorItemWithoutContext>, val total: Int) : Component

class DownloadStatusComponent(val status: DownloadStatus) : Component

class DownloadableComponent(val downloadable: Downloadable) : Component
