package app.notice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;

import com.prilaren.videoretouch.bean.GPPurchaseFrontendInfo;
import com.prilaren.videoretouch.bean.project.RetouchProject;
import com.prilaren.videoretouch.bean.task.RetouchTask;
import com.prilaren.videoretouch.server.bean.request.CancelTaskRequest;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.data.FilePaths;
import app.data.GoogleAccountStore;
import app.data.ProCardManager;
import app.error.ErrorResult;
import app.media.BitmapDecoder;
import app.media.export.MergeVideoDrawer;
import app.media.export.RecordSession;
import callbacks.TaskCallback;
import json.FileReader;
import model.RequestType;
import network.repository.ServerTaskRepository;
import server.ServerRegistry;
import start.TestDevice;
import start.TestServer;
import server.StandInServer;

// A project handed to RetouchManager is zipped, uploaded, submitted, polled and its result
// downloaded and unpacked against the stand-in server; RetouchProjectManager keeps it in
// peltaRexProjects.json. Then the error paths the flow rests on.
@RunWith(RobolectricTestRunner.class)
public class RetouchManagerTest {
    @ClassRule
    public static final TestServer server = new TestServer();
    private static final List<Long> submitted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server.get().setWorkMillis(500);
    }

    @Before
    public void online() {
        TestDevice.online();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        RetouchManager.keepAliveStarted = false; // a fresh process: Robolectric quit the last test's timer looper
    }

    /** Other test classes share this process's RetouchProjectManager: the projects made here leave it. */
    @After
    public void removeProjects() {
        for (long id : submitted) {
            RetouchProjectManager.INSTANCE.cancelProject(id);
        }
        submitted.clear();
    }

    @Test
    public void submittedProjectIsUploadedProcessedAndItsResultDownloaded() throws Exception {
        server.get().setWorkMillis(500);
        buyCredits("uid-done");
        RetouchTask task = submit(3);
        waitFor(() -> task.getProcessState() >= 9 || task.getErrorCode() != 0, 60);
        waitFor(() -> task.getErrorCode() != 0, 10);

        // Downloaded (state 9), the paste-back can't open the stand-in's result, which is no clip: error -9.
        assertEquals(9, task.getProcessState());
        assertEquals(-9, task.getErrorCode());
        assertFalse(TaskRunner.exporting);
        assertEquals(27, (int) ProCardManager.INSTANCE.getCreditsState().getValue()); // 30 bought, 3 s spent
        // The server's result zip is derived from the upload, unpacked into the project folder.
        byte[] video = Files.readAllBytes(new File(task.getVideoPath()).toPath());
        assertArrayEquals(video, Files.readAllBytes(new File(task.getResultOutputPath()).toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(task.getResultMaskPath()).toPath()));
        waitFor(() -> read(RetouchProjectManager.INSTANCE.getCacheDir()).contains(task.getResultOutputPath()), 5);
        assertTrue(read(RetouchProjectManager.INSTANCE.getCacheDir()).contains("\"taskId\":\"" + task.getTaskId()));
    }

    // The paste-back's end as its encoder reports it (here no merge finishes: its shaders stay hidden and Robolectric
    // decodes no frames): the task moves to 10 with its result.mp4.
    @Test
    public void aFinishedMergeMovesItsTaskTo10() throws Exception {
        RetouchProject project = RetouchProjectManager.createProject();
        RetouchTask task = project.getTask();
        task.setProcessState(9);
        RetouchProjectManager.INSTANCE.addProject(project);
        submitted.add(project.getId());
        MergeVideoDrawer editor = new MergeVideoDrawer();
        String result = FilePaths.INSTANCE.projectFilePath(task.getId(), "result.mp4");
        new ExportProgressListener.ExportStepCallback(task, new RecordSession(editor), editor, result).onDone();

        assertEquals(10, task.getProcessState());
        assertEquals(result, task.getResultVideoPath());
    }

    @Test
    public void offlineNoCreditsExpiredTokenAndServerCancelEndAsTaskErrors() throws Exception {
        server.get().setWorkMillis(20_000);
        // Offline: nothing is sent, the task stays unlocked with -4.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        GoogleAccountStore.getMmkv().putString("gp_account", "uid-empty");
        RetouchTask offline = submit(2);
        assertEquals(-4, offline.getErrorCode());
        assertEquals(0, offline.getProcessState());
        online();

        // A cached token the server no longer knows: -10008 drops it and the request is retried with a
        // new one, so the upload goes through; the submit of a user without credits gets -10.
        MMKV.mmkvWithID("server_storage").encode("KEY_ACCESS_TOKEN_CACHE_vretouch", "expired");
        RetouchTask poor = submit(2);
        waitFor(() -> poor.getErrorCode() != 0, 60);
        assertEquals(-10, poor.getErrorCode());
        assertEquals(3, poor.getProcessState());

        // A task cancelled on the server (the cancel's answer lost): the result query's -116 sends it
        // back to state 3 with -6.
        buyCredits("uid-cancel");
        RetouchTask cancelled = submit(2);
        waitFor(() -> cancelled.getProcessState() >= 4 || cancelled.getErrorCode() != 0, 30);
        assertEquals(0, cancelled.getErrorCode()); // submitted: queued or processing
        new ServerTaskRepository(ServerRegistry.getConfig()).executeServerTask("https://api.example",
                "/api/aigc/vidfix-vretouch/cancel", FileReader.toJson(new CancelTaskRequest("uid-cancel", cancelled.getTaskId(), 0)),
                null, RequestType.UPLOAD_FILE, null);
        waitFor(() -> cancelled.getErrorCode() != 0, 60);
        assertEquals(-6, cancelled.getErrorCode());
        assertEquals(3, cancelled.getProcessState());
    }

    // A server that rejects every token with -10008: the request is retried once with a fresh token, then
    // the error is reported instead of retrying for ever.
    @Test
    public void aTokenRejectedAgainAfterTheRetryIsReported() throws Exception {
        AtomicReference<ErrorResult> error = new AtomicReference<>();
        server.get().setTokensExpired(true);
        try {
            new ServerTaskRepository(ServerRegistry.getConfig()).executeServerTask("https://api.example",
                    "/api/aigc/vidfix-vretouch/cancel", FileReader.toJson(new CancelTaskRequest("uid-none", "none", 0)),
                    null, RequestType.UPLOAD_FILE, new TaskCallback() {
                        @Override public void onSuccess(String result) { }
                        @Override public void onFailure(ErrorResult result) { error.set(result); }
                    });
            waitFor(() -> error.get() != null, 20);
        } finally {
            server.get().setTokensExpired(false);
        }
        assertNotNull(error.get());
        assertEquals(-10008, error.get().getCode());
    }

    /** The test's own purchase of 30 credits, signed with a key the server is told to trust, booked through the app. */
    static void buyCredits(String uid) throws Exception {
        GoogleAccountStore.getMmkv().putString("gp_account", uid);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        server.get().setPurchasePublicKey(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        GPPurchaseFrontendInfo info = new GPPurchaseFrontendInfo();
        info.sku = "com.hugelettuce.video.retouch.30credits";
        info.purchaseTime = System.currentTimeMillis();
        info.purchaseToken = "token-" + uid;
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(StandInServer.purchaseJson(info.sku, info.purchaseTime, info.purchaseToken).getBytes(StandardCharsets.UTF_8));
        info.signature = Base64.getEncoder().encodeToString(signer.sign());
        ProCardManager.INSTANCE.addCardByPurchase(info);
        waitFor(() -> ProCardManager.INSTANCE.getCreditsState().getValue() == 30, 20);
    }

    /** A project as the erase screen leaves it (video, frame, mask in its folder), added and resumed. */
    static RetouchTask submit(int seconds) throws Exception {
        RetouchProject project = RetouchProjectManager.createProject();
        RetouchTask task = project.getTask();
        long id = project.getId();
        task.setVideoPath(FilePaths.INSTANCE.projectFilePath(id, "video.mp4"));
        Files.write(new File(task.getVideoPath()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        task.setFramePath(FilePaths.INSTANCE.projectFilePath(id, "frame.jpg"));
        BitmapDecoder.saveBitmap(frame, task.getFramePath());
        task.setMaskPath(FilePaths.INSTANCE.projectFilePath(id, "mask.jpg"));
        BitmapDecoder.saveBitmap(frame, task.getMaskPath());
        task.setVideoDuration(seconds);
        project.setSubmitTime(System.currentTimeMillis());
        RetouchProjectManager.INSTANCE.addProject(project);
        submitted.add(id);
        RetouchManager.INSTANCE.resumeTask(task);
        return task;
    }

    static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
