package com.obretor.obretor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (not a test): mvn -q test -Dtest=Start. It starts the stand-in server, opens Home
 * as the launcher does, lets the splash run, and writes the screen on top to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = Screens.startStandIn();
        Activity screen = Screens.launch();
        // Advances the main looper's clock by three seconds, so delayed splash work runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Keeps the last screen opened; the loop ends when no recorded start is left.
        for (Activity next = Screens.next(); next != null; next = Screens.next()) {
            screen = next;
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream output = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        server.stop();
    }
}
