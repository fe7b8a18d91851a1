/*
 * Runs the library end to end with no assertions, printing what its listeners receive: first a
 * three-second stress test through BasicTest, then a music training through MusicTraining, both
 * bound to one EngineServiceStandIn. Headset readings are pushed by calling the engine's
 * registered callbacks, and the main looper is idled or advanced so the library's posted work and
 * timers run. The run fails only if a call throws.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.talvizo.cioosdk.program.BasicTest;
import cn.talvizo.cioosdk.program.Constants;
import cn.talvizo.cioosdk.program.MusicEventListener;
import cn.talvizo.cioosdk.program.MusicTraining;
import cn.talvizo.cioosdk.program.TestEventListener;
import cn.talvizo.cioosdk.program.aidl.HrvPower;
import cn.talvizo.cioosdk.program.aidl.HrvValue;

import enginestub.EngineServiceStandIn;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Uses the library as an app would: a stress test with BasicTest, then a music training with 002's
 * MusicTraining. Robolectric is the Android host; the engine service is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        // The host's part: the engine service answers the library's bind intent.
        Application app = RuntimeEnvironment.getApplication();
        EngineServiceStandIn engine = new EngineServiceStandIn();
        // Both program names must be in programs for setMindProgram to accept them.
        engine.programs.addAll(Arrays.asList("状态检测", "音乐训练"));
        // Types 0, 1 and 2 hold type music, environment sounds and guide words as MusicTraining
        // reads them. The type-0 list fixes the play order.
        engine.addMusic(0, "relax", "forest.mp3", "river.mp3", "wind.mp3");
        engine.addMusic(1, "nature", "rain.mp3", "birds.mp3");
        engine.addMusic(2, "中文", "guide_cn.mp3");
        engine.setMusicList(0, "forest.mp3\nriver.mp3\nwind.mp3", 0);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cn.talvizo.cioosdk.CiooEngineService").setPackage("cn.talvizo.cioosdk"),
                new ComponentName("cn.talvizo.cioosdk", "CiooEngineService"), engine);
        // Robolectric's main looper does not run on its own, so posted callbacks and timed steps
        // wait until idle or idleFor is called.
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

        System.out.println("== stress test");
        BasicTest test = new BasicTest(app);
        test.setListener(new TestEventListener() {
            public void onError(int errorNo) { System.out.println("error or link state " + errorNo); }
            public void onPsychologyState(int voiceOpen, int state, int testTime) { }
            public void onPsychologyChart(int curTime, int value, int id) { }
            public void onHrvData(int time, HrvValue hrvValue, HrvPower hrvPower) { }
            public void onHeartRateData(int curTime, int rate) { System.out.println("heart rate " + rate); }
            public void onPressureData(int curTime, int stress) { }
            public void onRelaxData(int curTime, int relax) { }
            public void onBattery(int battery) { }
            public void onHRVValidation(int noiseLevel, int lead, int accuracy) { }
            public void onTrainingResult(String result) { }
            public void onTestTime(int curTime, int testTime) { System.out.println("time left " + curTime + " of " + testTime); }
        });
        test.setTestTime(3);
        // Lets the posted binding work run before startTest is called.
        mainLooper.idle();
        test.startTest();
        // Reports the sensor as working through the status callback that the library registered.
        engine.statusCallback.onError(Constants.ERROR_CODE_SENSOR_OK);
        // Each round sends one heart rate (71, then 72, then 73) and then moves the looper's clock
        // one second, so the library's timed steps can run through the three seconds that were
        // set.
        for (int second = 1; second <= 3; second++) {
            engine.workCallback.onHeartRateData(second, 70 + second);
            mainLooper.idleFor(Duration.ofSeconds(1));
        }
        // Prints the finish value the library passed to the engine's stop.
        System.out.println("engine stopped with " + engine.stopValue);

        System.out.println("== music training");
        MusicTraining training = new MusicTraining(app);
        training.setListener(new MusicEventListener() {
            public void onTestTime(int curTime, int total, int state) { System.out.println("played " + curTime + " of " + total); }
            public void onError(int errorNo) { System.out.println("error " + errorNo); }
            public void onMusicSwitched(int type, int id, String name) { System.out.println("now playing (" + type + ") " + name); }
            public void onPsychologyState(int state, int event, int score) { }
        });
        // Picks the first environment, guide and play-list track, and each switch is printed
        // through onMusicSwitched.
        training.setProgram("音乐训练");
        System.out.println("guide " + training.getGuideLanguageNames());
        System.out.println("music " + training.getMusicList());
        System.out.println("environment " + training.getEnvironmentNames());
        // One step forward and one step back returns to the first track, forest.mp3.
        training.nextMusic();
        training.lastMusic();

        // Reads this program's saved choices, changes the background and play list, saves them,
        // and reads them back to show they were kept.
        MusicTraining.UserContext choices = training.getUserContext("音乐训练");
        choices.bkgMusicName = "rain.mp3";
        choices.musicList = new String[]{"wind.mp3", "forest.mp3"};
        training.saveUserContext(choices, "音乐训练");
        MusicTraining.UserContext saved = training.getUserContext("音乐训练");
        System.out.println("saved " + saved.bkgMusicName + " " + Arrays.toString(saved.musicList));
    }
}
