package com.elberex.core.screens.videoplayer.volume_chahge_manager

import javax.inject.Singleton

/**
 * Hands the volume keys to the player while it listens.
 */
@Singleton
class VolumeStateChangeManager {

    fun interface Listener {
        fun onVolumeChanged(type: VolumeChangeType)
    }

    val listeners = ArrayList<Listener>()

    fun notify(type: VolumeChangeType) {
        ArrayList(listeners).forEach { it.onVolumeChanged(type) }
    }
}
