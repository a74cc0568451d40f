package com.elberex.core.services.synchronization.synchronizer.validation

/**
 * Checks an object with its checkers; it is valid when every checker passes.
 */
class Validator<T> {

    private val checkers = mutableListOf<Checker<T>>()

    fun addChecker(checker: Checker<T>) {
        checkers.add(checker)
    }

    fun checkValid(value: T): ValidationResult = ValidationResult(checkers.all { it.check(value) })
}

class ValidationResult(val isValid: Boolean)

interface Checker<in T> {
    fun check(value: T): Boolean
}

/**
 * Marks a field of a checked class that may be missing (null) in what the server sends.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Optional

/**
 * Passes when the object is of the class and no object field of the class (or its bases) that is
 * not marked [Optional] holds null, as happens when the server leaves out a field.
 */
class ReflectiveClassChecker<T>(private val type: Class<T>) : Checker<T> {

    override fun check(value: T): Boolean {
        if (!type.isInstance(value)) return false
        var current: Class<*>? = type
        while (current != null && current != Any::class.java) {
            for (field in current.declaredFields) {
                if (java.lang.reflect.Modifier.isStatic(field.modifiers) || field.type.isPrimitive) continue
                if (field.isAnnotationPresent(Optional::class.java)) continue
                field.isAccessible = true
                if (field.get(value) == null) return false
            }
            current = current.superclass
        }
        return true
    }
}
