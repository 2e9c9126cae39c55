/*
 * Checks the UnityPlayer fields after one run of a SoftInputTask. Whichever boolean is passed,
 * softInputClosed must end true. With true, softInputHidden is set and inputString stays null;
 * with false, inputString gets the text and softInputHidden stays false.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoftInputTaskTest {

    @Test
    public void textPassedAndCloseReported() {
        UnityPlayer player = new UnityPlayer();
        new SoftInputTask(player, false, "hello", 1).a();
        assertEquals("hello", player.inputString);
        assertTrue(player.softInputClosed);
        assertFalse(player.softInputHidden);
    }

    @Test
    public void hideSkipsTextButStillReportsClose() {
        UnityPlayer player = new UnityPlayer();
        new SoftInputTask(player, true, "hello", 1).a();
        assertTrue(player.softInputHidden);
        assertNull(player.inputString);
        assertTrue(player.softInputClosed);
    }
}
