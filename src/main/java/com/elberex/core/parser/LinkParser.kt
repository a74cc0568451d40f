/*
 * Reads a module's deeplink segments into its own parsed result.
 */
package com.elberex.core.parser

interface LinkParser<T : ParsedData> {
    fun parse(deeplink: Deeplink): T
}
