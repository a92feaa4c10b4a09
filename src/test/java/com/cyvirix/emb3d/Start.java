package com.cyvirix.emb3d;

import com.cyvirix.emb3d.activities.LibraryActivity;

import org.junit.Test;

/**
 * Starts the app as its users do, with Robolectric as the host and the cloud API stand-in
 * running on this machine, and prints the screen it reaches: mvn -q test -Dtest=Start
 */
public class Start extends AppTestCase {
    @Test
    public void start() {
        LibraryActivity library = startApp(null);
        waitUntil(() -> true);
        System.out.println("Screen: " + library.getClass().getSimpleName());
        for (String text : visibleTexts(library)) {
            System.out.println("  " + text);
        }
    }
}
