/*
 * Gives GestureTouchListener a handle on the player page through its host fragment; only the
 * constructor is declared here, storing the fragment for the gesture code to reach.
 */
package listeners;

import com.example.ffmpeg_test.HomeFragment;
import com.example.ffmpeg_test.Util.GestureTouchListener;

/**
 * The player page as GestureTouchListener's player: holding the page plays at triple speed
 * (last_space_speed 1) and letting go restores the speed, on host's player.
 */
public final class PlayerTouchHandler implements GestureTouchListener.PlayerRef {
    public final HomeFragment host;

    public PlayerTouchHandler(HomeFragment host) {
        this.host = host;
    }
}
