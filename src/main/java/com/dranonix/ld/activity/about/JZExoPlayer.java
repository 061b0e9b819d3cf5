package com.dranonix.ld.activity.about;

import cn.jzvd.JZMediaSystem;

/**
 * The player's media engine. ExoPlayer is not available to this build, so it plays through the
 * system MediaPlayer.
 */
public class JZExoPlayer extends JZMediaSystem {
}
