/*
 * Checks, under Robolectric, that the game screen creates DEVEMU1/roms on external storage once
 * both storage permissions are granted, and that a partial grant shows the refusal texts and
 * creates nothing. It also runs the download button against a local HttpServer: a good response
 * must show progress, save the exact bytes and lead to the play button, while a 404 or a refused
 * connection must report failure and leave no file. The folder checks poll the filesystem without
 * running the main looper.
 */
package com.zenvidex.mame4droid;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static com.zenvidex.mame4droid.Screens.nextStarted;
import static com.zenvidex.mame4droid.Screens.openGame;
import static com.zenvidex.mame4droid.Screens.rom;
import static com.zenvidex.mame4droid.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmulatorFolderAndDownloadTest {
    /**
     * Read comes first and write second, which is the order of the grant results passed to
     * onRequestPermissionsResult below.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The same folder that Screens.rom builds its paths in.
     */
    private final File roms = new File(Environment.getExternalStorageDirectory(), "DEVEMU1/roms");

    @Test
    public void withStorageGrantedTheEmulatorFolderIsInstalled() throws Exception {
        // Granted before the screen opens, so the screen skips the request and installs straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        openGame(0);
        assertUnpackedOffTheMainThread();
    }

    @Test
    public void theAppAsksForStorageThenInstallsOnAGrantOrExplainsARefusal() throws Exception {
        // With nothing granted, opening the screen must toast and ask for permission with the
        // screen's own request code.
        GameDescription screen = openGame(0).get();
        assertEquals("Please allow us to create new folder roms ...", ShadowToast.getTextOfLatestToast());
        assertEquals(GameDescription.MY_PERMISSIONS_REQUEST, shadowOf(screen).getLastRequestedPermission().requestCode);

        // Read granted but write denied still counts as a refusal.
        screen.onRequestPermissionsResult(GameDescription.MY_PERMISSIONS_REQUEST, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept to setup a new folder ", ShadowToast.getTextOfLatestToast());
        assertEquals("You can't download roms , because no folder roms founds ...", screen.progressText.getText().toString());
        // Runs 10 ms of main looper time so that any posted work gets its chance before the folder
        // is checked as absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(roms.exists());

        screen.onRequestPermissionsResult(GameDescription.MY_PERMISSIONS_REQUEST, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertUnpackedOffTheMainThread();
    }

    /* The main looper is left paused: the folder must come from another thread. */
    private void assertUnpackedOffTheMainThread() throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && !roms.isDirectory(); i++) Thread.sleep(10);
        assertTrue(roms.isDirectory());
    }

    @Test
    public void downloadingTheRomShowsItsProgressThenThePlayButton() throws Exception {
        // 3 × 1,048,576 + 4321 = 3,150,049 bytes, which is 3 in whole megabytes, the bar maximum
        // the test expects, and it crosses 1 MB on the way, giving the "Downloaded 1 MB" text.
        byte[] served = new byte[3 * 1024 * 1024 + 4321];
        // A fixed seed keeps the payload the same on every run.
        new Random(7).nextBytes(served);
        // Port 0 lets the system pick a free port, read back when linksRoms is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/DEVEMU1/dino.zip", exchange -> {
            // Sending the length gives the download a known total; a length of 0 would make the
            // server send the body chunked, with no total.
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            }
        });
        server.start();
        try {
            GameDescription screen = openGame(0).get();
            // The screen appends the game's file name to this base, which is why the server
            // listens on /DEVEMU1/dino.zip for game 0.
            screen.linksRoms = "http://127.0.0.1:" + server.getAddress().getPort() + "/DEVEMU1/";
            screen.downloadButton.performClick();
            assertEquals(View.INVISIBLE, screen.downloadButton.getVisibility());
            assertEquals("Please wait some seconds ...", screen.progressText.getText().toString());
            List<String> texts = new ArrayList<>();
            // add always returns true, so each pass records the current progress text, and the
            // wait ends only once the screen is finishing.
            waitFor(() -> texts.add(screen.progressText.getText().toString()) && screen.isFinishing());
            assertTrue(texts.contains("Downloaded 1 MB From  3 MB"));
            assertEquals(3, screen.progressBar.getProgress());
            assertEquals(3, screen.progressBar.getMax());
            assertArrayEquals(served, Files.readAllBytes(rom("dino.zip").toPath()));
            // The finishing screen starts a new GameDescription; built from that intent, it now
            // finds the rom and shows Play.
            GameDescription reopened = Robolectric.buildActivity(GameDescription.class, nextStarted()).setup().get();
            assertEquals(View.VISIBLE, reopened.launchGame.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDownloadThatFailsSaysSoAndLeavesNoFile() throws Exception {
        // A server with no context answers 404 to every path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        int closedPort;
        // Closing the socket frees its port, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            for (int port : new int[] {server.getAddress().getPort(), closedPort}) {
                // Game 2 is the one whose rom is aof.zip.
                GameDescription screen = openGame(2).get();
                screen.linksRoms = "http://127.0.0.1:" + port + "/DEVEMU1/";
                screen.downloadButton.performClick();
                waitFor(() -> screen.progressText.getText().toString().startsWith("Download Failed 1. "));
                // Neither failure may move the bar.
                assertEquals(0, screen.progressBar.getProgress());
                assertFalse(rom("aof.zip").exists());
            }
        } finally {
            server.stop(0);
        }
    }
}
