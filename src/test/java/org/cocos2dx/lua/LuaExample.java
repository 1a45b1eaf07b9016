/*
 * Replays a file of Lua messages against a fully set-up AppActivity under Robolectric, printing
 * the Android log to standard output so the effect of each message can be read.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches AppActivity and sends each line of the file named by -Dmessages to the bridge,
 * as Lua does. Run: mvn -q test -Dtest=LuaExample -Dmessages=examples/lua-messages.txt
 */
@RunWith(RobolectricTestRunner.class)
public class LuaExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        // The messages property must be set, since Paths.get gets null otherwise. Blank lines are
        // skipped, each message goes with handle 1, and the looper is idled before the next one.
        for (String message : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            if (!message.trim().isEmpty()) {
                SDKManager.messageByLua(1, message);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
