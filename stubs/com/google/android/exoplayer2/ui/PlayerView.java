/*
 * Stand-in for ExoPlayer 2's PlayerView (not served here): the player's view, whose content frame
 * (exo_content_frame) holds the TextureView a video is drawn on, as with surface_type
 * texture_view. The stand-in player draws no frames, so the texture's bitmap is a blank frame.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;

public class PlayerView extends FrameLayout {

    private ExoPlayer player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setId(R.id.exo_content_frame);
        contentFrame.addView(new TextureView(context) {
            @Override
            public Bitmap getBitmap() {
                return Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            }
        });
        addView(contentFrame);
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }
}
