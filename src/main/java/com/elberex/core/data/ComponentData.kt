package com.elberex.core.data

/**
 * A piece of data attached to a [ComponentData]. Flags are objects, values are classes.
 */
interface Component

/**
 * A list item described by its components. It holds at most one component per class: adding a
 * component replaces the one of the same class. Components keep the order in which they were added.
 */
class ComponentData() {

    val data = Components()

    constructor(init: ComponentData.() -> Unit) : this() {
        init()
    }

    inline fun <reified T : Component> get(): T? = data[T::class.java]

    fun contains(component: Component): Boolean = data.map.containsKey(component.javaClass)

    operator fun plusAssign(component: Component) {
        data.map[component.javaClass] = component
    }

    operator fun minusAssign(component: Component) {
        data.map.remove(component.javaClass)
    }

    /**
     * Adds the component. A null one is ignored.
     */
    operator fun Component?.unaryPlus() {
        this?.let { plusAssign(it) }
    }

    /**
     * The components of a [ComponentData], keyed by their class.
     */
    class Components internal constructor() {

        internal val map = LinkedHashMap<Class<out Component>, Component>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T : Component> get(key: Class<T>): T? = map[key] as T?
    }
}
