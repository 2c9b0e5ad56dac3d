/*
 * Counts elapsed 100 ms ticks on a Timer thread that starts at once. getTick reads the count and
 * setTick resets it, so setTick(0) followed by a one-second wait reads about 10. purgeAndCancel
 * stops the thread.
 */
package com.pax.poslink;

import java.util.Timer;
import java.util.TimerTask;

public class MTimer {

    static class TickTask extends TimerTask {
        private int tick = 0;

        public TickTask(){}

        public int getTick2() {
            return tick;
        }

        @Override
        public void run() {

            tick++;
        }
    }

    Timer timer = null;
    private TickTask tickTask = null;

    public MTimer() {
        timer = new Timer();
        tickTask = new TickTask();
        timer.schedule(tickTask, 0, 100);//100ms
    }

    public int getTick() {
        return tickTask.getTick2();
    }

    public void setTick(int tick) {
        tickTask.tick = tick;
    }

    public void purgeAndCancel()
    {
        if(timer != null)
        {
            timer.purge();
            timer.cancel();
        }
    }
}
