/*
 * Maps each character through a lowercase Cyrillic table; characters missing from the table pass
 * through unchanged.
 */
package com.elberex.core.screens.share_screen.utils

/**
 * Writes Cyrillic letters in Latin ones, so a name is safe where only ASCII is.
 */
object Transliterate {

    /**
     * ъ and ь map to empty strings, so they drop out of the result.
     */
    private val letters = mapOf(
        'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e", 'ё' to "e", 'ж' to "zh",
        'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m", 'н' to "n", 'о' to "o",
        'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'у' to "u", 'ф' to "f", 'х' to "h", 'ц' to "ts",
        'ч' to "ch", 'ш' to "sh", 'щ' to "sch", 'ъ' to "", 'ы' to "y", 'ь' to "", 'э' to "e", 'ю' to "yu",
        'я' to "ya"
    )

    fun transliterate(text: String): String = buildString {
        text.forEach { char ->
            val latin = letters[char.lowercaseChar()]
            when {
                latin == null -> append(char)
                // For an uppercase letter only the first Latin letter is capitalised: Ж gives
                // "Zh", Щ gives "Sch".
                char.isUpperCase() -> append(latin.replaceFirstChar { it.uppercaseChar() })
                else -> append(latin)
            }
        }
    }
}
