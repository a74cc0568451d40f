/*
 * bindView builds one ExoPlayer per view and wires the player view, the tap bar and the toolbar.
 * play loads a URL and starts it, pause and resume toggle it, and position and isPlaying read from
 * it. Between showed and hided, the view's listener is registered with the shared
 * VolumeStateChangeManager. destroy unregisters it and releases the player.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import android.view.View
import android.widget.Toolbar
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

/**
 * A video screen's views (screen_video_player): the player, its toolbar with back and the screen's
 * menu, and the bar under the video, which plays or pauses it when tapped. While the screen shows,
 * the volume keys set the player's volume.
 */
abstract class ExoPlayerVideoView<V : ExoPlayerVideoView<V, P>, P> : AndroidView<P>() {

    lateinit var toolbar: Toolbar
        private set
    /**
     * Set in bindView; any use before then throws.
     */
    private lateinit var player: ExoPlayer
    private val volumeManager = BaseApp.getApplication().assembly.getInstance(VolumeStateChangeManager::class.java)
    private val volumeListener = VolumeStateChangeManager.Listener {
        // Steps of 0.1, clamped to 0..1: up from 0.95 gives 1.0, and down from 0.05 gives 0.
        player.volume = (player.volume + if (it == VolumeChangeType.VOLUME_UP) 0.1f else -0.1f).coerceIn(0f, 1f)
    }

    val position: Long
        get() = player.currentPosition

    val isPlaying: Boolean
        get() = player.isPlaying

    override fun getLayoutId(): Int = R.layout.screen_video_player

    override fun bindView(view: View) {
        player = ExoPlayer.Builder(context).build()
        view.findViewById<PlayerView>(R.id.video_view).setPlayer(player)
        view.findViewById<View>(R.id.video_bottom_control).setOnClickListener { if (player.isPlaying) pause() else resume() }
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
        // A menu resource id of 0 means no menu, so nothing is inflated.
        if (menuResourceId != 0) {
            toolbar.inflateMenu(menuResourceId)
            prepareMenu(toolbar.menu)
        }
    }

    fun play(url: String) {
        player.setMediaItem(MediaItem.fromUri(url))
        // Replaces any current item; prepare must come before play so the new item loads.
        player.prepare()
        player.play()
    }

    fun pause() = player.pause()

    fun resume() = player.play()

    override fun showed() {
        volumeManager.listeners += volumeListener
    }

    override fun hided() {
        volumeManager.listeners -= volumeListener
    }

    override fun destroy() {
        // Unregisters the volume listener before release, so the shared manager no longer reaches
        // a released player.
        hided()
        player.release()
    }
}
