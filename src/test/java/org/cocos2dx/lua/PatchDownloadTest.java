/*
 * Checks patch zip downloads through MyPlatform against a local server, covering size queries,
 * resume from a stored partial file, unpacking and clearing. Each test swaps Rx's IO scheduler for
 * a trampoline, so download work runs on the calling thread. It also points the manager's static
 * storage and unpack paths into the game's files directory. The manager singleton is cleared and a
 * two-entry zip is served at /patch1.zip before each test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.DownloadTools.DownloadInfo;
import org.cocos2dx.lua.DownloadTools.DownloadManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PatchDownloadTest extends GameTestBase {
    private File base;
    private File patch;
    private byte[] zip;

    /** Downloads run to their end on the calling thread, so nothing writes after a wait ends. */
    @Before
    public void freshDownloads() throws Exception {
        // With the trampoline, startAssetsDownload returns only after the download ends. Tests
        // that assert a status with no wait rely on this.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        base = new File(game.getFilesDir(), "baseFile");
        patch = new File(game.getFilesDir(), "patch");
        setStatic("BaseFilePath", base.getPath());
        setStatic("BaseZipFilePath", patch.getPath());
        java.lang.reflect.Field instance = DownloadManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicReference<?>) instance.get(null)).set(null);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("patch1/scripts/main.lua"));
            out.write("print('patched')".getBytes(StandardCharsets.UTF_8));
            // This entry's name climbs out of the unpack folder; the unpack test checks that no
            // file lands there.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write("no".getBytes(StandardCharsets.UTF_8));
        }
        zip = bytes.toByteArray();
        serve("/patch1.zip", zip);
    }

    @After
    public void backgroundDownloads() {
        // Restores the default schedulers so that later tests download in the background again.
        RxJavaPlugins.reset();
    }

    private static void setStatic(String name, String value) throws Exception {
        java.lang.reflect.Field f = DownloadManager.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Serves body for GET (from a RANGE start when given) and its size for HEAD. */
    private void serve(String path, byte[] body) {
        server.answer(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
            // A HEAD probe gets only the size header, where -1 means no body.
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("RANGE");
            // A header such as bytes=40-120 gives a start of 40. The reply then carries the
            // remaining bytes with code 206.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length - from));
            LocalServer.reply(exchange, range == null ? 200 : 206, Arrays.copyOfRange(body, from, body.length));
        });
    }

    private DownloadInfo info(String url) {
        return DownloadManager.getInstance().getDownloadInfo(url);
    }

    @Test
    public void zipIsDownloadedAndUnpacked() throws Exception {
        String url = server.url("/patch1.zip");
        MyPlatform.getAssetsDownloadStatus(url, 30);
        waitFor(() -> lua().contains("release 30"));
        // The size query reports the zip's byte count as total in the JSON after the "call 30 "
        // prefix.
        assertEquals(zip.length, new JSONObject(lua().get(0).substring("call 30 ".length())).getLong("total"));

        MyPlatform.startAssetsDownload(url, 0);
        waitFor(() -> info(url).getStatus() == 7);

        // The entry patch1/scripts/main.lua is found at scripts/main.lua under the patch folder.
        assertEquals("print('patched')", new String(Files.readAllBytes(new File(patch, "scripts/main.lua").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(game.getFilesDir(), "outside.txt").exists());
        JSONObject status = new JSONObject(MyPlatform.getAssetsDownloadStatus(url));
        assertEquals(7, status.getInt("status"));
        assertEquals(zip.length, status.getLong("progress"));
    }

    @Test
    public void sizeAnswerWithoutLengthGivesMinusFour() throws Exception {
        server.answer("/nolength.zip", exchange -> exchange.sendResponseHeaders(200, -1));
        MyPlatform.getAssetsDownloadStatus(server.url("/nolength.zip"), 31);
        waitFor(() -> lua().contains("release 31"));
        assertEquals(-4, new JSONObject(lua().get(0).substring("call 31 ".length())).getInt("status"));

        LocalServer closed = new LocalServer();
        closed.close();
        MyPlatform.getAssetsDownloadStatus(closed.url("/patch1.zip"), 32);
        waitFor(() -> lua().contains("release 32"));
        // The index is 2 because the first query already left its call and its release.
        assertEquals(-4, new JSONObject(lua().get(2).substring("call 32 ".length())).getInt("status"));
    }

    @Test
    public void downloadResumesFromWhatIsStored() throws Exception {
        String url = server.url("/patch1.zip");
        base.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(base, "patch1.zip"))) {
            // Stores the first 40 bytes, as a download that stopped there would.
            out.write(zip, 0, 40);
        }
        MyPlatform.startAssetsDownload(url, 0);
        waitFor(() -> info(url).getStatus() == 7);

        LocalServer.Request ranged = null;
        for (LocalServer.Request r = server.next(); r != null && ranged == null; r = server.next()) {
            // The server stores the header name as Range, whatever case the client sent.
            if (r.headers.containsKey("Range")) ranged = r;
        }
        // The request runs from the stored size to the full length; with 40 bytes stored it starts
        // at bytes=40-.
        assertEquals("bytes=40-" + zip.length, ranged.headers.get("Range").get(0));
        assertTrue(new File(patch, "scripts/main.lua").isFile());

        server.answer("/whole.zip", exchange -> LocalServer.reply(exchange, 200, zip));
        try (FileOutputStream out = new FileOutputStream(new File(base, "whole.zip"))) {
            out.write(zip, 0, 40);
        }
        MyPlatform.startAssetsDownload(server.url("/whole.zip"), 0);
        // This path ignores the range and sends the whole file with 200. The stored file then
        // holds exactly the zip's length, so the 40 old bytes were not kept in front.
        assertEquals(7, info(server.url("/whole.zip")).getStatus());
        assertEquals(zip.length, new File(base, "whole.zip").length());
    }

    @Test
    public void corruptZipEndsWithMinusThree() throws Exception {
        byte[] junk = new byte[64];
        Arrays.fill(junk, (byte) 'x');
        // The data starts with the zip local-header signature PK, 3, 4, so it looks like a zip,
        // but the rest is filler that cannot be unpacked.
        junk[0] = 'P';
        junk[1] = 'K';
        junk[2] = 3;
        junk[3] = 4;
        serve("/broken.zip", junk);
        String url = server.url("/broken.zip");
        MyPlatform.startAssetsDownload(url, 0);
        waitFor(() -> info(url).getStatus() == -3);
    }

    @Test
    public void refusedDownloadEndsWithMinusOne() throws Exception {
        server.answer("/missing.zip", 404, "");
        MyPlatform.startAssetsDownload(server.url("/missing.zip"), 0);
        // The 404 fails with -1 by the time the call returns, since the trampoline runs the
        // download inside the call.
        assertEquals(-1, info(server.url("/missing.zip")).getStatus());

        int[] asked = new int[1];
        // The first request to this path gets 200 and every later one gets 500.
        server.answer("/flaky.zip", exchange -> LocalServer.reply(exchange, asked[0]++ == 0 ? 200 : 500, zip));
        MyPlatform.startAssetsDownload(server.url("/flaky.zip"), 0);
        assertEquals(-1, info(server.url("/flaky.zip")).getStatus());
        // The failed download leaves no stored file behind.
        assertFalse(new File(base, "flaky.zip").exists());
    }

    @Test
    public void clearDeletesFilesAndRecords() throws Exception {
        String url = server.url("/patch1.zip");
        MyPlatform.startAssetsDownload(url, 0);
        waitFor(() -> info(url).getStatus() == 7);
        // Saves the download records, so the clear below has a record to remove.
        MyPlatform.onSaveTaskInfo();

        serve("/empty.zip", new byte[0]);
        // Starting with 1 as the second argument removes the earlier unpacked file, the stored zip
        // and the saved record.
        MyPlatform.startAssetsDownload(server.url("/empty.zip"), 1);
        assertFalse(new File(patch, "scripts/main.lua").exists());
        assertFalse(new File(base, "patch1.zip").exists());
        assertFalse(game.getSharedPreferences("DOWNLOAD_FILE_INFO", 0).contains(url));
    }
}
