package com.blogspot.lanverio.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @Test
    public void startShowsTheMenu() {
        Host host = new Host().start();
        assertTrue(host.screen() instanceof MenuScreen);
        System.out.println("view " + host.activity.viewWidth + "x" + host.activity.viewHeight);
        assertTrue(Settings.loaded);
        host.tapWorld(540, 0.85f * host.worldHeight());
        assertTrue(host.screen() instanceof GameScreen2);
        host.tapTile(5, 5);
        int open = 0;
        for (CounterButton t : host.board().tiles) if (t.value != 10) open++;
        System.out.println("open " + open);
    }
}
