/*
 * Takes AppActivity through a full lifecycle under Robolectric with no assertions, so the test
 * fails only if a lifecycle step throws.
 */
package com.ixvotec.dancingline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game's Android side with Robolectric as the host: launches AppActivity and takes it
 * through create, resume, pause and destroy, as the engine's process would. Each message the
 * engine receives is printed (tag UnityPlayer). Run: mvn test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        // Sends the android.util.Log output that Robolectric captures to standard output, so the
        // engine messages show in the run's console.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class);
        game.create().start().resume().visible();
        game.pause().stop().destroy();
    }
}
