package com.elberex.core.screens.comments

import com.elberex.screens.ScreenArguments

/**
 * The comments of one item (a material, a post, a message) given by its id.
 */
class CommentsArguments(val id: Int) : ScreenArguments
