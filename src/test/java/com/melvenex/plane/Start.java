/*
 * Starts LoginServer and then builds MainActivity under Robolectric, running the app with no
 * assertions.
 */
package com.melvenex.plane;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its host does: the login server stand-in, then Robolectric builds MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        LoginServer.main(null);
        Robolectric.buildActivity(MainActivity.class).setup();
    }
}
