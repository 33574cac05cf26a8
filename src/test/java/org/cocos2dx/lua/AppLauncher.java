package org.cocos2dx.lua;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would, from the manifest's launcher intent, and lets
 * it run for a few seconds. Not a test: the README's start command runs it by name, with the app's
 * log going to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host.start();
        Thread.sleep(3000);
    }
}
