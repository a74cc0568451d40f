package com.elberex.core.services

/**
 * Told when a list has been scrolled down to its last row.
 */
interface OnDownScrollListener {
    fun onScrollIsDown()
}

/**
 * Told when a page has loaded; isLastPage stops further requests.
 */
interface OnLoadPageFinishCallback {
    fun onLoadPageFinished(isLastPage: Boolean)
}

/**
 * Loads the page asked for (pages count from 1) and reports through the callback.
 */
interface OnRequestPageListener {
    fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback)
}

/**
 * Asks the listener for the next page each time the list reaches its bottom, one page at a time,
 * until a page reports that it was the last.
 */
class ScrollDownPagination(private val listener: OnRequestPageListener) : OnDownScrollListener {

    private var nextPage = 1
    private var isLoading = false
    private var isLastPage = false

    /**
     * Counts the resets, so a page asked for before the last reset reports to nobody.
     */
    private var generation = 0

    /**
     * Starts again from page 1.
     */
    fun reset() {
        generation++
        nextPage = 1
        isLoading = false
        isLastPage = false
    }

    override fun onScrollIsDown() {
        if (isLoading || isLastPage) return
        isLoading = true
        val askedIn = generation
        listener.onLoadPage(nextPage, object : OnLoadPageFinishCallback {
            override fun onLoadPageFinished(isLastPage: Boolean) {
                if (askedIn != generation) return
                this@ScrollDownPagination.isLastPage = isLastPage
                nextPage++
                isLoading = false
            }
        })
    }
}
