/*
 * Carries the material and interaction ids, the entry source, and a callback that receives the
 * mandatory check result.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.screens.ScreenArguments

class ProgramMaterialInteractionDndScreenArgument(
    val materialId: Int,
    val interactionId: Int,
    val fromMenu: Boolean,
    val onComplete: (success: Boolean) -> Unit
) : ScreenArguments
