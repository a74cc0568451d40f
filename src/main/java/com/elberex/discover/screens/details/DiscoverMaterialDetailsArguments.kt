package com.elberex.discover.screens.details

import com.elberex.screens.ScreenArguments

/**
 * The video to show and the category it was opened from (0 when opened by a link).
 */
class DiscoverMaterialDetailsArguments(val materialId: Int, val categoryId: Int) : ScreenArguments
