/*
 * Which volume key was pressed, as passed to VolumeStateChangeManager listeners.
 */
package com.elberex.core.screens.videoplayer.volume_chahge_manager

enum class VolumeChangeType { VOLUME_UP, VOLUME_DOWN }
