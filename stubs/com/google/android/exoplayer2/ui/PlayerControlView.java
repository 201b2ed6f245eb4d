// Stand-in for ExoPlayer 2.14 (not served by any registry): public names only, members the editor calls.
// A play/pause button that toggles the player's playWhenReady.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerControlView extends FrameLayout {
    public final Button playPause;
    private Player player;

    public PlayerControlView(Context context) {
        super(context);
        playPause = new Button(context);
        playPause.setOnClickListener(v -> {
            if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
            updateButton();
        });
        addView(playPause);
        updateButton();
    }

    /**
     * No player listener is added, so the label updates only on click, setPlayer or show;
     * ExoPlayer's view follows player events.
     */
    public void setPlayer(Player player) {
        this.player = player;
        updateButton();
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        updateButton();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void updateButton() {
        playPause.setText(player != null && player.getPlayWhenReady() ? "Pause" : "Play");
    }
}
