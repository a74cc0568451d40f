package com.elberex.core.view.decorators

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the top row's section stuck to the top of the list.
 */
class StickHeaderItemDecoration(val listener: StickyHeaderInterface) : RecyclerView.ItemDecoration() {

    interface StickyHeaderInterface {

        /**
         * The position of the header of the item's section, or -1 when it has none.
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int

        fun onClickHeader(childAdapterPosition: Int)

        fun isHeader(itemPosition: Int): Boolean
    }
}
