/*
 * Drives MusicTraining against an engine preloaded with a music library: type 2 holds
 * guide-language subtypes, type 0 music subtypes with files and a three-track playlist, and type 1
 * environment files. The tests check which names MusicTraining reads back and which track changes
 * it sends to the engine. They also cover the toasts at either end of the playlist, per-user saved
 * choices, a repeated setProgram() and a refused program. Events reach the tests through a
 * recording MusicEventListener.
 */
package cn.talvizo.cioosdk.program;

import static cn.talvizo.cioosdk.program.EngineHost.application;
import static cn.talvizo.cioosdk.program.EngineHost.runLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import enginestub.EngineServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicTrainingTest {
    private EngineServiceStandIn engine;
    private MusicTraining training;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void connect() {
        engine = EngineHost.register();
        engine.programs.add("音乐训练");
        // Guide languages are subtypes of type 2 with no files; only their names are expected
        // back.
        engine.addMusic(2, "中文");
        engine.addMusic(2, "English");
        engine.addMusic(0, "relax", "r1.mp3", "r2.mp3");
        engine.addMusic(0, "focus", "f1.mp3");
        engine.addMusic(1, "nature", "rain.mp3", "birds.mp3");
        // Seeds the engine's type-0 playlist with mode 0; getMusicList() is expected to return
        // exactly these names.
        engine.setMusicList(0, "r1.mp3\nr2.mp3\nf1.mp3", 0);
        training = new MusicTraining(application());
        training.setListener(EngineHost.recorder(MusicEventListener.class, calls));
        runLooper();
    }

    @Test
    public void runsAMusicTraining() throws Exception {
        assertTrue(training.setProgram("音乐训练"));
        assertEquals(List.of("中文", "English"), training.getGuideLanguageNames());
        assertEquals(List.of("relax", "focus"), training.getTypeMusicNames());
        assertEquals(List.of("r1.mp3", "r2.mp3", "f1.mp3"), training.getMusicList());
        // Names come back as birds then rain, although rain was added first.
        assertEquals(List.of("birds.mp3", "rain.mp3"), training.getEnvironmentNames());
        // setProgram() already selected the first environment name in the engine, which also
        // produced the first recorded switch.
        assertEquals("birds.mp3", engine.currentMusic.get(1));

        training.nextMusic();
        training.nextMusic();
        training.lastMusic();
        training.changeMusic(0);
        // Navigation from r1.mp3: next gives r2 then f1, last returns to r2, and changeMusic(0)
        // jumps to r1; every move is reported through onMusicSwitched.
        assertEquals(List.of("onMusicSwitched[1, 1, birds.mp3]", "onMusicSwitched[0, 1, r2.mp3]",
                "onMusicSwitched[0, 0, f1.mp3]", "onMusicSwitched[0, 1, r2.mp3]", "onMusicSwitched[0, 0, r1.mp3]"), calls);
        training.setPlatList(new ArrayList<>(List.of("f1.mp3", "r1.mp3")));
        // The new playlist reaches the engine joined with newlines.
        assertEquals("f1.mp3\nr1.mp3", engine.musicLists.get(0));
        training.setGuideLanguageSound("English");
        training.setEnvironmentMusic("rain.mp3");
        assertEquals("rain.mp3", engine.currentMusic.get(1));

        training.setOpenGuideLanguage(true);
        training.setAutoStart(true);
        training.setMusicDuration(900);
        assertTrue(training.isOpenGuideLanguage() && training.isAutoStart());
        assertEquals(900, training.getMusicDuration());
        training.startPlay();
        training.pausePlay();
        assertEquals(Constants.ENGINE_PLAY_STATE_PAUSED, engine.playState);
        training.resumePlay();
        assertEquals(Constants.ENGINE_PLAY_STATE_RESUMED, engine.playState);

        calls.clear();
        // Elapsed 10 of 900 is forwarded as onTestTime without changing the engine's play state.
        engine.musicCallback.onEngineState(900, 10, Constants.ENGINE_PLAY_STATE_STARTED);
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        engine.workCallback.onPsychologyState(70, 0, 0);
        assertEquals(List.of("onTestTime[10, 900, 1]", "onError[-1000]", "onPsychologyState[70]"), calls);
        assertEquals(Constants.ENGINE_PLAY_STATE_RESUMED, engine.playState);
        // Elapsed reaching the total stops the engine with stop value 1.
        engine.musicCallback.onEngineState(900, 900, Constants.ENGINE_PLAY_STATE_STARTED);
        assertEquals(Constants.ENGINE_PLAY_STATE_STOPPED, engine.playState);
        assertEquals(1, engine.stopValue);
    }

    @Test
    public void trackNavigationStopsAtBothEndsWithAToast() throws Exception {
        training.setProgram("音乐训练");
        // At the first track lastMusic() only shows the toast; the engine's type-0 selection is
        // never set.
        training.lastMusic();
        assertEquals("这是第一首歌", ShadowToast.getTextOfLatestToast());
        assertNull(engine.currentMusic.get(0));
        training.changeMusic(2);
        // At the last track nextMusic() shows the other toast and the engine keeps f1.mp3.
        training.nextMusic();
        assertEquals("已经是最后一首歌了", ShadowToast.getTextOfLatestToast());
        assertEquals("f1.mp3", engine.currentMusic.get(0));
    }

    @Test
    public void savedChoicesWinOverTheFirstNamesPerUser() throws Exception {
        MusicTraining.UserContext saved = new MusicTraining.UserContext();
        saved.bkgMusic = "rain.mp3";
        training.setUserId("7");
        // Saved choices are kept per user id: user 7 reads the saved environment back, while user
        // 8 gets a different value.
        training.saveUserContext(saved, "");
        assertEquals("rain.mp3", training.getUserContext("").bkgMusic);
        training.setUserId("8");
        assertEquals("", training.getUserContext("").bkgMusic);

        training.setUserId("7");
        training.setProgram("音乐训练");
        // User 7's saved environment wins over the first environment name that setProgram() would
        // otherwise choose.
        assertEquals("rain.mp3", engine.currentMusic.get(1));
    }

    @Test
    public void aSubTypeWithoutListIsSkippedAndASecondProgramReplacesTheLists() throws Exception {
        // A subtype mapped to a null file list still appears among the names.
        engine.musicLibrary.get(0).put("empty", null);
        training.setProgram("音乐训练");
        // Calling setProgram() again must replace the lists rather than append, as the unchanged
        // lists below show.
        training.setProgram("音乐训练");
        assertEquals(List.of("relax", "focus", "empty"), training.getTypeMusicNames());
        assertEquals(List.of("中文", "English"), training.getGuideLanguageNames());
        assertEquals(List.of("r1.mp3", "r2.mp3", "f1.mp3"), training.getMusicList());
        assertEquals(List.of("birds.mp3", "rain.mp3"), training.getEnvironmentNames());
        calls.clear();
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        // A single onError entry shows the status listener was registered only once across both
        // setProgram() calls.
        assertEquals(List.of("onError[-1000]"), calls);
    }

    @Test
    public void anUnknownProgramIsRefused() throws Exception {
        assertFalse(training.setProgram("unknown"));
        assertTrue(training.getMusicList().isEmpty());
        // A refused program registers no music callback with the engine.
        assertNull(engine.musicCallback);
    }
}
