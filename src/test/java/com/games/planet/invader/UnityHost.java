/*
 * Replays a script of SdkCenter calls against a live game activity under Robolectric and prints
 * what follows each step, so a run's output shows the calls, their results and the Unity,
 * analytics and billing logs between them. Lines are read in order. The lifecycle words drive the
 * activity controller, and any other line goes to call, which finds the public SdkCenter method by
 * name and argument count and invokes it on the singleton.
 */
package com.games.planet.invader;

import android.content.Intent;

import com.unity3d.sdk.SdkCenter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the engine's part: launches the game's activity, then makes the calls in the file named by
 * -Dcalls as the game's scripts would, one a line: "method arg...", "resume" or "relaunch".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void play() throws Exception {
        // Echoes every Log call to stdout, so the stubs' log lines appear between the "> " echoes
        // of the steps that caused them.
        ShadowLog.stream = System.out;
        // setup() runs create through resume, so init and the first onEnterForeground happen
        // before the first script line.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // With -Dcalls unset, Paths.get receives null and throws, which ends the test before any
        // call.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            // A blank line trims and splits into one empty word, so this check skips it along with
            // # comment lines.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("resume")) {
                game.pause().resume();
            } else if (words[0].equals("relaunch")) {
                // The new activity's onCreate runs init again on the same SdkCenter singleton, as
                // a reopened game would.
                game.pause().stop().destroy();
                game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            } else {
                call(words[0], Arrays.copyOfRange(words, 1, words.length));
            }
            Intent intent;
            // Drains every activity the step started, such as a VIEW intent for a page, and prints
            // its action and data.
            while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                System.out.println("started: " + intent.getAction() + " " + intent.getDataString());
            }
        }
    }

    private static void call(String name, String[] args) throws Exception {
        for (Method method : SdkCenter.class.getMethods()) {
            // getMethods also lists inherited Object methods. Among overloads with the same
            // argument count, the first in getMethods order is used.
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Only boolean and int parameters are converted: "setBannerVisible true" passes
                // Boolean true, and any other type gets the word as a String. A non-number for an
                // int throws outside the try and fails the run.
                values[i] = type == boolean.class ? Boolean.parseBoolean(args[i])
                        : type == int.class ? Integer.parseInt(args[i]) : args[i];
            }
            try {
                Object result = method.invoke(SdkCenter.getInstance(), values);
                if (method.getReturnType() != void.class) {
                    System.out.println(name + " -> " + result);
                }
            } catch (InvocationTargetException e) {
                System.out.println(name + " threw " + e.getCause());
            }
            return;
        }
        // Reached only when no method matched both the name and the argument count.
        System.out.println("unknown call: " + name + " with " + args.length + " arguments");
    }
}
