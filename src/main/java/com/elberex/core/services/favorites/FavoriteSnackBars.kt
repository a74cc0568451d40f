/*
 * Each class shows its short message as soon as it is constructed, so creating one is the whole
 * call.
 */
package com.elberex.core.services.favorites

import android.view.View
import com.elberex.core.R
import com.elberex.core.services.Notifier

/**
 * Tells that the item was added to the favorites.
 */
class FavoriteAddedSnackBar(view: View) {
    init {
        Notifier.notify(view, R.string.common_favorite_added_text, Notifier.Length.SHORT)
    }
}

class FavoriteRemovedSnackBar(view: View) {
    init {
        Notifier.notify(view, R.string.common_favorite_removed_text, Notifier.Length.SHORT)
    }
}
