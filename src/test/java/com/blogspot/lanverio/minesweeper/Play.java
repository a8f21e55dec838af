/*
 * Runs the launcher activity as an interactive session. main starts JUnit so that Robolectric sets
 * up the environment, and then play reads one command per line from standard input and drives Host
 * with it. After each command one more frame is drawn and print shows the screen, the board as a
 * grid of characters, the buttons with their view-pixel centres, any dialog's texts and any
 * started activity. The run ends on quit, on end of input, or once the activity is finishing.
 */
package com.blogspot.lanverio.minesweeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the launcher activity in Robolectric, with Host doing the device's part, and
 * prints the screen that shows after each command read from standard input:
 * tap X Y, hold X Y (view pixels), open COLUMN ROW, flag COLUMN ROW (a tile of the board),
 * press NAME (a button printed below the screen), ok (the dialog's last button), back, wait
 * SECONDS, pause (the activity pauses and comes back), quit (the end of the input does not end
 * the run under exec:exec).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    /**
     * Indexed by button kind, so there are 47 slots for kinds 0 to 46. Kinds missing from the
     * table stay null, print as "null" and can never be pressed.
     */
    static final String[] NAMES = new String[47];

    static {
        // Kinds 46 and 43 are both named Back, so "press back" taps whichever of them comes first
        // on the screen.
        String[][] names = {{"0", "Beginner"}, {"1", "Intermediate"}, {"2", "Expert"}, {"3", "Custom"},
            {"39", "Options"}, {"33", "RemoveAds"}, {"26", "Share"}, {"32", "Leaderboards"}, {"23", "Rate"},
            {"40", "Skin1"}, {"41", "Skin2"}, {"42", "Skin3"}, {"44", "Gestures"}, {"45", "Buttons"},
            {"46", "Back"}, {"14", "Less"}, {"15", "More"}, {"22", "Start"}, {"43", "Back"}, {"18", "Restart"}};
        for (String[] name : names) NAMES[Integer.parseInt(name[0])] = name[1];
    }

    public static void main(String[] args) {
        // System.exit ends the process whatever threads are still alive, because reaching the end
        // of the input does not end the run under exec:exec.
        Result result = JUnitCore.runClasses(Play.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Host host = new Host().start();
        print(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] word = line.trim().split("\\s+");
            // The second word is a number for every command except press, where it is a button
            // name; a missing word counts as 0.
            float a = word.length > 1 && !word[0].equals("press") ? Float.parseFloat(word[1]) : 0;
            float b = word.length > 2 ? Float.parseFloat(word[2]) : 0;
            switch (word[0]) {
                case "tap": host.tap(a, b); break;
                case "hold": host.hold(a, b); break;
                case "open": host.tapTile((int) a, (int) b); break;
                case "flag": host.holdTile((int) a, (int) b); break;
                case "press": press(host, word[1]); break;
                case "ok": host.clickDialog(null); break;
                case "back": back(host); break;
                case "wait": host.frame(a); break;
                case "pause": host.pause(); host.resume(); break;
                case "quit": return;
                default: System.out.println("? " + line);
            }
            // The extra frame lets the screen act on what the command queued before it is printed.
            host.frame(0.016f);
            print(host);
            if (host.activity.isFinishing()) return;
        }
    }

    /** Back closes a dialog that shows, else it goes to the activity. */
    static void back(Host host) {
        Dialog dialog = Host.dialog();
        // A showing dialog is cancelled rather than sent a back press, so the activity's own back
        // handling runs only when no dialog is showing.
        if (dialog != null) dialog.cancel();
        else host.activity.onBackPressed();
        host.idle();
    }

    static void press(Host host, String name) {
        for (ButtonUI button : host.buttons()) {
            // Case is ignored, so "press beginner" works. A null name in the table never matches.
            if (name.equalsIgnoreCase(NAMES[button.kind])) {
                host.tapWorld(button.position.x, button.position.y);
                return;
            }
        }
        System.out.println("no button " + name);
    }

    static void print(Host host) {
        Screen screen = host.screen();
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName());
        if (screen instanceof GameStateSource) {
            GameBoard board = host.board();
            out.append(String.format("  state %d  flags left %d  time %.0f s%n", ((GameStateSource) screen).getState(),
                    board.flagCount, (Float) Host.field(screen, "elapsedTime")));
            // The outer loop runs over y, so each printed line is one y and its columns are x,
            // which is the same order that open and flag take.
            for (int y = 1; y <= board.gridSize; y++) {
                for (int x = 1; x <= board.gridSize; x++) {
                    int value = board.tiles.get((x - 1) * board.gridSize + y - 1).value;
                    // Each tile code is shown as one character. Codes without their own symbol
                    // print as the digit they hold.
                    out.append(" ").append(value == 10 ? '#' : value == 0 ? '.' : value == 9 ? '*' : value == 11 ? 'F'
                            : value == 13 ? 'X' : value == 14 ? 'x' : value == 15 ? '?' : (char) ('0' + value));
                }
                out.append('\n');
            }
        } else {
            out.append('\n');
        }
        out.append("buttons:");
        for (ButtonUI button : host.buttons()) {
            // Button centres are turned back into view pixels, so the printed figures can be used
            // directly with tap and hold.
            out.append(String.format(" %s(%.0f,%.0f)", NAMES[button.kind], button.position.x / 1080 * host.activity.viewWidth,
                    (1 - button.position.y / host.worldHeight()) * host.activity.viewHeight));
        }
        if (Host.dialog() != null) out.append("\ndialog:").append(Host.dialogTexts());
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // printed only once.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        if (started != null) out.append("\nstarted: ").append(started);
        System.out.println(out);
    }
}
