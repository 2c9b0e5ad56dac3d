/*
 * Thread that, holding its own monitor, waits up to 40 seconds unless notified or interrupted,
 * then ends.
 */
package cz.pelraren.pexeso.core.utils.cyberDog;

public class ReloadingThread extends Thread {
    @Override
    public synchronized void run(){
            super.run();
            try {
                this.wait(40_000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }
}
