/*
 * Counts down testDurationTime seconds in one-second ticks through a CountDownTimerWithPause and
 * reports each remaining whole second, with the total, to a TimeInterface listener. The
 * constructor builds the timer at once. create, pause, resume, cancel and the two state queries
 * pass straight through to it. At the end the listener gets onFinish and then one last report of
 * zero.
 */
package cn.talvizo.cioosdk.program;

public class TestTime {
    CountDownTimerWithPause countDownTimer;
    private int testDurationTime = 30; // 测试时间 默认30秒
    private TimeInterface timeInterface;

    public interface TimeInterface {
        void replaceTime(int time, int allTime);

        void onFinish();
    }

    private int time;

    public TestTime(TimeInterface timeInterface) {
        this.timeInterface = timeInterface;
        setTimer();
    }

    public void setTimer() {
        // The product is an int: the default 30 gives 30,000 ms. Durations above 2,147,483 seconds
        // overflow before the value widens to long.
        countDownTimer = new CountDownTimerWithPause(testDurationTime * 1000, 1000, true) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29,600 ms left is reported as 29.
                time = (int) (millisUntilFinished / 1000);
                timeInterface.replaceTime(time, testDurationTime);

            }

            @Override
            public void onFinish() {
                // The listener's onFinish runs before the final zero report, so it sees the finish
                // first.
                timeInterface.onFinish();
                time = 0;
                timeInterface.replaceTime(time, testDurationTime);
            }
        };
    }

    public void create() {
        countDownTimer.create();
    }

    public void pause() {
        countDownTimer.pause();
    }

    public void resume() {
        countDownTimer.resume();
    }

    public void cancel() {
        countDownTimer.cancel();
    }

    public boolean isPause() {
        return countDownTimer.isPaused();
    }

    public boolean isRunning() {
        return countDownTimer.isRunning();
    }

    public int getTestDurationTime() {
        return testDurationTime;
    }

    /**
     * Cancels the timer and rebuilds it so that the new length takes effect.
     */
    public void setTestDurationTime(int testDurationTime) {
        countDownTimer.cancel();
        this.testDurationTime = testDurationTime;
        // A fresh timer instance replaces the old one, so its earlier paused or running state is
        // not carried over.
        setTimer();
    }
}
