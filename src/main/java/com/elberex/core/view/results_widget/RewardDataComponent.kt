package com.elberex.core.view.results_widget

import com.elberex.core.data.Component
import com.elberex.core.data.ComponentData

/**
 * Reward categories (with their points) and the rewards themselves.
 */
class RewardDataComponent(val categories: List<ComponentData>, val rewards: List<ComponentData>) : Component
