package com.elberex.info.data

/**
 * A screenshot file: its path, its name without the extension and when it was last changed
 * (data, in milliseconds). The newest comes first; searches match the name.
 */
class InfoScreenshotsBean : Comparable<InfoScreenshotsBean> {

    var path: String = ""
    var screenName: String = ""
    var data: Long = 0

    override fun compareTo(other: InfoScreenshotsBean): Int = other.data.compareTo(data)

    override fun toString(): String = screenName
}
