package cn.velnorex.mobile.recreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.velnorex.mobile.recreation.headset.HeadSetReceiverMusic;
import cn.velnorex.mobile.recreation.service.FileService;
import cn.velnorex.mobile.recreation.service.MusicPlayService;
import cn.velnorex.mobile.recreation.utils.UtilPreference;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The player service: auto-advance, headset, media keys, calls, voice messages, lifecycle. */
public class MusicPlayServiceTest extends RecreationTest {
    /**
     * Where the stub's audio files live; item ids are appended.
     */
    static final String AUDIO = "http://mediaapi.example/audio/";

    // With auto-play on, the next item plays when one ends.
    @Test
    public void autoPlayGoesOnToNextItem() {
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        downloaded(AUDIO + "10102.mp3", "午间新闻");
        UtilPreference.saveBoolean(context(), "autoPlay", true);
        ListView list = play(0);
        // 61 s runs past the end of the 60 s item, so completion triggers auto-play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> service.getCurrentListItme() == 1 && service.isPlay());
        assertTrue(row(list, 1).contains("正在播放"));
    }

    // Plugging a headset in plays the first channel; pulling it out pauses.
    @Test
    public void headsetPlugPlaysUnplugPauses() {
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        // Only the service runs, with no screen. The plug alone must fetch the channel and play.
        startService(context());
        // state 1 means plugged in; state 0 means pulled out.
        context().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        await(() -> service.isPlay());
        assertEquals(0, service.getCurrentChannel());
        context().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlay());
    }

    // Back in after being pulled out, the paused item goes on from where it was.
    @Test
    public void headsetBackInResumesWhereItPaused() {
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        play(0);
        // 10 s in before unplugging. Plugging in again must go on near 10000 ms, not restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        context().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        context().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        await(() -> service.isPlay());
        assertEquals(10000, service.getCurrent(), 600);
    }

    // A plug-in whose first channel comes back with no item list plays nothing.
    @Test
    public void headsetPlugWithNoItemListPlaysNothing() {
        server.route("/loadEnPlayList.do", request -> "{\"total\":0,\"rows\":null}");
        startService(context());
        context().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        awaitAllReplies();
        assertFalse(service.isPlay());
    }

    // A streamed item is prepared without holding the main thread, and plays once prepared;
    // the play button and the seek bar meanwhile leave it be.
    @Test
    public void streamedItemPreparesWithoutHoldingTheScreen() {
        ListView list = streamedChannels(60000, 3000);
        // EMULATE sends the player to its error state on a call made in the wrong state, as a real
        // player does. A play or seek during preparing would then show in the state checked below.
        shadowOf(service.getmMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        long before = SystemClock.uptimeMillis();
        click(list, 0, R.id.btn_channel_play);
        // Preparing takes 3000 ms, so a tap that returns sooner did not wait for it on the main
        // thread.
        assertTrue(SystemClock.uptimeMillis() - before < 3000);
        view(R.id.btn_play).performClick();
        // A seek during preparing must be held off too.
        service.movePlay(service.getDuration() / 2);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(service.getmMediaPlayer()).getState());
        // Once the 3 s of preparing have passed, playback starts on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(service.isPlay());
    }

    // A buffering update of a stream that tells no length (duration 0) marks the buffer.
    @Test
    public void bufferingOfStreamWithNoLength() {
        // Duration 0: the stream tells no length.
        ListView list = streamedChannels(0, 0);
        click(list, 0, R.id.btn_channel_play);
        shadowOf(Looper.getMainLooper()).idle();
        service.onBufferingUpdate(service.getmMediaPlayer(), 40);
        // The buffered percent goes to the secondary progress as is, even with no length.
        assertEquals(40, ((SeekBar) view(R.id.music_progress)).getSecondaryProgress());
    }

    // Headset keys: play/pause toggles, next plays the next item.
    @Test
    public void mediaKeysControlPlayer() {
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        downloaded(AUDIO + "10102.mp3", "午间新闻");
        play(0);
        // The platform makes the manifest's receiver anew for each broadcast; Robolectric made it
        // once at start, before the service set the listener, so one made now stands in.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof HeadSetReceiverMusic) {
                context().unregisterReceiver(w.getBroadcastReceiver());
            }
        }
        context().registerReceiver(new HeadSetReceiverMusic(), new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        // PLAY_PAUSE pauses, and HEADSETHOOK toggles back to playing.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(service.isPlay());
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(service.isPlay());
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        await(() -> service.getCurrentListItme() == 1 && service.isPlay());
    }

    // A call pauses playing music and its end resumes it; music paused before stays paused;
    // the end of a call no longer reaches a service that has ended.
    @Test
    public void callPausesAndResumes() {
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        play(0);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));
        // Ringing, then answered: the call pauses the music.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(service.isPlay());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.isPlay());
        // Paused by the user before the call, so the call's end must not resume it.
        service.pausePlay();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(service.isPlay());
        // a call that ends after the service has ended no longer reaches it
        service.pausePlay();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // With no assert after this, the test only requires that the IDLE state passes without
        // error once the service is destroyed.
        controller.destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    // A voice message pauses the music, which resumes when it ends.
    @Test
    public void voiceMessagePausesMusic() {
        downloaded(AUDIO + "10101.mp3", "早间新闻");
        play(0);
        // startPlayVoice pauses the music, and endPlayVoice resumes it.
        context().sendBroadcast(new Intent("startPlayVoice"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlay());
        context().sendBroadcast(new Intent("endPlayVoice"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlay());
    }

    // A download still coming when the service ends is stored for its item when it ends.
    @Test
    public void downloadEndingAfterServiceEndIsStored() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        CountDownLatch slow = slowFile(AUDIO + "10101.mp3");
        play(0);
        // The service ends while the download is still held back.
        controller.destroy();
        slow.countDown();
        await(() -> new FileService(context()).getAllData().size() == 1);
        assertEquals("早间新闻", new FileService(context()).getAllData().get(0).getNAME());
    }

    // Leaving the home unbinds the player service as well as stopping it, so it ends.
    @Test
    public void leavingHomeUnbindsService() {
        host("channel");
        // Finishes and takes the host through its whole lifecycle, so both unbind and stop run.
        host.finish();
        hostController.pause().stop().destroy();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A service that is still bound keeps running after being stopped, so no connection may be
        // left.
        assertTrue(app.getBoundServiceConnections().isEmpty());
        assertEquals(MusicPlayService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    /** The 频道 tab on Wi-Fi with its two items listed, each streamed as media of this length and preparing time (ms). */
    private ListView streamedChannels(int duration, int preparing) {
        network(ConnectivityManager.TYPE_WIFI);
        // Every data source reports this length and this preparing time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, preparing));
        host("channel");
        ListView list = view(R.id.list);
        await(() -> list.getCount() == 2);
        return list;
    }

    /**
     * A key press is a down and then an up broadcast, each handled before the next.
     */
    private static void key(int code) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
