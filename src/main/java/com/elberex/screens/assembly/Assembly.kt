package com.elberex.screens.assembly

import org.codejargon.feather.Feather
import org.codejargon.feather.Key

/**
 * The app's object graph, built once from every DependencyContainer.
 */
class Assembly(containers: List<DependencyContainer>) {

    private val feather = Feather.with(containers)

    fun <T> getInstance(clazz: Class<T>): T = feather.instance(clazz)

    inline fun <reified T : Any> getInstance(): T = getInstance(T::class.java)

    /**
     * Boolean and boolean are one key, so a qualified Boolean is found in either form.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getNamedInstance(clazz: Class<T>, qualifier: Class<out Annotation>): T {
        val type = ((clazz as Class<Any>).kotlin.javaPrimitiveType ?: clazz) as Class<T>
        return feather.instance(Key.of(type, qualifier))
    }
}
