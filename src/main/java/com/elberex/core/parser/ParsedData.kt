/*
 * Base parse result that keeps the deeplink, whose read position continues.
 */
package com.elberex.core.parser

open class ParsedData(val deeplink: Deeplink)
