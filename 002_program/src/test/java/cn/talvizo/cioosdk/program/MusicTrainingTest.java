/*
 * Runs MusicTraining against an EngineServiceStandIn bound through Robolectric's shadow
 * application, so every engine call the training makes lands in fields the test can inspect.
 * Engine events are fired by calling the registered callbacks directly. Setup fills the music
 * library by type: 2 for guide words, 0 for type music, 1 for environment sounds, plus a type-0
 * play list. The listener turns each event into a short string in calls, so a test can compare the
 * order of switches, errors and times as one list.
 */
package cn.talvizo.cioosdk.program;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.talvizo.cioosdk.program.binder.ServiceBinder;

import enginestub.EngineServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 002's own MusicTraining, joined to the engine stand-in as an app joins it. */
@RunWith(RobolectricTestRunner.class)
public class MusicTrainingTest {
    private final EngineServiceStandIn engine = new EngineServiceStandIn();
    private final List<String> calls = new ArrayList<>();
    private MusicTraining training;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cn.talvizo.cioosdk.CiooEngineService").setPackage("cn.talvizo.cioosdk"),
                new ComponentName("cn.talvizo.cioosdk", "CiooEngineService"), engine);
        // Clears the static binder instance so that a test does not start from a binder left over
        // from an earlier test.
        ServiceBinder.instance = null;
        // setProgram succeeds only for names in programs; the engine answers 1 for any other name.
        engine.programs.add("音乐训练");
        engine.addMusic(2, "中文", "guide_cn.mp3", "guide_cn2.mp3");
        engine.addMusic(2, "English", "guide_en.mp3");
        engine.addMusic(0, "relax", "r1.mp3", "r2.mp3");
        engine.addMusic(0, "focus", "f1.mp3");
        engine.addMusic(1, "nature", "rain.mp3", "birds.mp3");
        engine.setMusicList(0, "r1.mp3\nr2.mp3\nf1.mp3", 0);
        training = new MusicTraining(app);
        training.setListener(new MusicEventListener() {
            public void onTestTime(int curTime, int total, int state) { calls.add("time " + curTime + "/" + total); }

            public void onError(int errorNo) { calls.add("error " + errorNo); }

            public void onMusicSwitched(int type, int id, String name) { calls.add(type + ":" + name); }

            public void onPsychologyState(int state, int event, int score) { calls.add("state " + state + event + score); }
        });
        // Runs the main-thread work that was posted, including the service connection, before any
        // test calls into training.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runsAMusicTraining() throws Exception {
        assertTrue(training.setProgram("音乐训练"));
        // Guide names are every name of every type-2 sub type, in the order added. Type music, by
        // contrast, lists sub type names rather than file names.
        assertEquals(List.of("guide_cn.mp3", "guide_cn2.mp3", "guide_en.mp3"), training.getGuideLanguageNames());
        assertArrayEquals(new String[]{"guide_cn.mp3"}, training.getguide());
        assertEquals(List.of("relax", "focus"), training.getTypeMusicNames());
        // Environment names come back as birds then rain, which is not the order they were added
        // in.
        assertEquals(List.of("birds.mp3", "rain.mp3"), training.getEnvironmentNames());
        // setProgram switches environment, guide and music in that order, each to its first entry,
        // and the engine reports each switch through onMusicSwitched as type:name.
        assertEquals(List.of("1:birds.mp3", "2:guide_cn.mp3", "0:r1.mp3"), calls);

        training.nextMusic();
        assertEquals(1, training.getCurrentMusicIndex());
        training.setCurrentMusicIndex(2);
        // From index 2, lastMusic moves back to index 1, which is r2.mp3 in the play list.
        training.lastMusic();
        assertEquals("0:r2.mp3", calls.get(calls.size() - 1));
        training.setPlayList(new ArrayList<>(List.of("f1.mp3", "r2.mp3")));
        // setPlayList joins the names with newlines into the engine's type-0 list.
        assertEquals("f1.mp3\nr2.mp3", engine.musicLists.get(0));
        assertEquals(0, training.setMusicDuration(600));
        assertEquals(600, training.getMusicDuration());

        training.startPlay();
        training.stopPlay(0);
        assertEquals(0, engine.stopValue);
        calls.clear();
        // The link change is expected to reach the listener as error 2, and the psychology state
        // arrives with its three numbers joined as 123.
        engine.statusCallback.onLinkChange(CiooEvent.DeviceConnection.CONNECTED, Constants.DEVICE_TYPE_USB);
        engine.workCallback.onPsychologyState(1, 2, 3);
        // An engine state of 600 of 600 while started is expected to make the training stop the
        // engine with 1, where stopPlay(0) had passed 0.
        engine.musicCallback.onEngineState(600, 600, Constants.ENGINE_PLAY_STATE_STARTED);
        assertEquals(List.of("error 2", "state 123", "time 600/600"), calls);
        assertEquals(1, engine.stopValue);
    }

    @Test
    public void savedPlayListBackgroundAndGuideApplyPerProgram() throws Exception {
        MusicTraining.UserContext saved = new MusicTraining.UserContext();
        saved.musicList = new String[]{"f1.mp3", "r1.mp3"};
        saved.bkgMusicName = "rain.mp3";
        saved.guideWordName = "guide_en.mp3";
        // A saved context replaces the engine's play list and chooses its own background and
        // guide. It applies only to the program it was saved under, so another program's context
        // has no background.
        training.saveUserContext(saved, "音乐训练");
        training.setProgram("音乐训练");
        assertEquals(List.of("f1.mp3", "r1.mp3"), training.getMusicList());
        assertEquals("f1.mp3\nr1.mp3", engine.musicLists.get(0));
        assertEquals(List.of("1:rain.mp3", "2:guide_en.mp3", "0:f1.mp3"), calls);
        assertTrue(training.getUserContext("other").bkgMusicName == null);
    }

    @Test
    public void trackNavigationStopsAtBothEndsAndUnknownProgramsAreRefused() throws Exception {
        // unknown is not in programs, so the engine refuses it and setProgram returns false.
        assertFalse(training.setProgram("unknown"));
        // Even before any program is set, nextMusic shows the end-of-list toast.
        training.nextMusic();
        assertEquals("已经是最后一首歌了", ShadowToast.getTextOfLatestToast());
        training.setProgram("音乐训练");
        // At index 0, lastMusic only shows the first-song toast and leaves both the index and the
        // current track as they were.
        training.lastMusic();
        assertEquals("这是第一首歌", ShadowToast.getTextOfLatestToast());
        assertEquals(0, training.getCurrentMusicIndex());
        assertEquals("0:r1.mp3", calls.get(calls.size() - 1));
    }

    @Test
    public void subTypesWithoutListAreSkipped() throws Exception {
        // A sub type mapped to null gives a null list from the engine, so it adds no guide names.
        // The sub type empty still appears among the type music sub types.
        engine.musicLibrary.get(2).put("none", null);
        engine.musicLibrary.get(0).put("empty", null);
        training.setProgram("音乐训练");
        assertEquals(List.of("guide_cn.mp3", "guide_cn2.mp3", "guide_en.mp3"), training.getGuideLanguageNames());
        assertEquals(List.of("relax", "focus", "empty"), training.getTypeMusicNames());
        assertEquals(List.of("1:birds.mp3", "2:guide_cn.mp3", "0:r1.mp3"), calls);
    }
}
