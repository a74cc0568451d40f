/*
 * Declares the component types that a ComponentData can hold. Flags are singleton objects, so
 * adding one twice leaves a single entry, and contains checks only presence. Value components are
 * classes. Because ComponentData keys by class, an item holds at most one of each, and a later one
 * replaces the earlier.
 */
package com.elberex.core.data

// Flags: an item has the flag when it holds the object.

object HasCommentComponent : Component
object HasMaterialsComponent : Component
object HasStatisticComponent : Component
object HasStatusChangedComponent : Component
object IsAllowCommentingComponent : Component
object IsAnswersLimitReachedComponent : Component
object IsCheckedComponent : Component
object IsDateComponent : Component
object IsDisabledComponent : Component
object IsErrorComponent : Component
object IsFavoriteComponent : Component
object IsFeminitiveComponent : Component
object IsHeaderComponent : Component
object IsHtmlHandlingNeeded : Component
object IsLockComponent : Component
object IsMultipleChoiceComponent : Component
object IsNecessarilyComponent : Component
object IsNewComponent : Component
object IsOfflineComponent : Component
object IsParentDeletedComponent : Component
object IsRequiredComponent : Component
object IsSelectedComponent : Component
object ShowFavoriteComponent : Component

// Values.

class IdComponent(val id: Int) : Component

class ParentIdComponent(val parentId: Int) : Component

class OrderComponent(val order: Int) : Component

class AdapterPositionComponent(val position: Int) : Component

class TitleComponent(val title: String?) : Component

class DescriptionComponent(val description: String?) : Component

/**
 * Here the title is non-null, unlike in TitleComponent.
 */
class TitleDescriptionComponent(val title: String, val description: String?) : Component

class CommentComponent(val comment: String?) : Component

class CategoryComponent(val category: String?) : Component

/**
 * icon defaults to null when not given.
 */
class InfoComponent(val info: String, val icon: Int? = null) : Component

class ModuleComponent(val moduleId: Int, val title: String?) : Component

class ParentDataComponent(val parentName: String?) : Component

class ParentDescriptionComponent(val parentDescription: String?) : Component

/**
 * The status string of an answer.
 */
class IndicatorComponent(val status: String?) : Component

class TypeStringComponent(val type: String) : Component

class TypeFieldComponent(val type: String?) : Component

class TypeLimitComponent(val type: String) : Component

class LinkUseTokenComponent(val link: String, val useExternalToken: Boolean) : Component

/**
 * Takes the resource id under one name and exposes it as drawableRes.
 */
class ImageErrorComponent(errorResource: Int) : Component {
    val drawableRes: Int = errorResource
}

/**
 * Same shape as ImageErrorComponent but keeps the id as errorResource. Being a separate class, it
 * can sit on one item alongside it.
 */
class ImageErrorDescComponent(val errorResource: Int) : Component

class ImageStyleComponent(val style: Int) : Component

class StringOptionComponent(val option: String) : Component

/**
 * Same shape as StringOptionComponent; as a distinct class, an item can hold one of each.
 */
class StringMultipleOptionComponent(val option: String) : Component

class StringOptionsComponent(val options: List<String>) : Component

/**
 * Any object the item was built from.
 */
class ItemComponent(val value: Any?) : Component {
    /**
     * Unchecked cast: a wrong T fails with ClassCastException only where the result is used, not
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T = value as T
}

/**
 * Nested items, each with its own components.
 */
class ListComponent(val items: List<ComponentData>) : Component

/**
 * A progress of [progress] out of [max].
 */
class ProgressComponent(val progress: Float, val max: Float) : Component {
    /**
     * Counts become floats, so ProgressComponent(3, 10) holds progress 3f and max 10f.
     */
    constructor(current: Int, total: Int) : this(current.toFloat(), total.toFloat())
    /**
     * An Int with a Float max picks this overload, so ProgressComponent(40, 100f) holds 40f out of
     * 100f.
     */
    constructor(percent: Int, max: Float) : this(percent.toFloat(), max)
}

class PointsComponent(val points: Int) : Component

class PointsFromMaxPointsComponent(val points: Int, val maxPoints: Int) : Component

class AttemptsComponent(val current: Int, val total: Int) : Component

class AverageScoreComponent(
    val averageScore: String,
    val isEnoughMarks: Boolean,
    val hasUserFeedback: Boolean,
) : Component

/**
 * A value class, distinct from the IsNewComponent flag, so an item can hold both at once.
 */
class IsNewCountComponent(val count: Int) : Component

class IsFileComponent(val size: Long) : Component

class LikeComponent(val liked: Boolean, val likes: Int) : Component

class ViewsComponent(val viewed: Boolean, val views: Int) : Component

/**
 * A formatted time.
 */
class TimeComponent(val time: String) : Component

class TimestampComponent(val timeMs: Long) : Component

class DayTimestampComponent(val timeMs: Long) : Component

class DeadlineTimeComponent(val deadline: Long) : Component

class StringDateComponent(val date: String?) : Component

class DownloadStatusStringComponent(val value: String) : Component
