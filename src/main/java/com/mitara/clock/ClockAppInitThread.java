/*
 * Background thread that obtains the SoundPlayer instance and stores it in the app's workExecutor
 * field once started.
 */
package com.mitara.clock;

class ClockAppInitThread extends Thread{
    final ClockApp app;

    ClockAppInitThread(ClockApp clockapplication){
        super();
        app = clockapplication;
    }
    public void run(){
        app.workExecutor =  SoundPlayer.getInstance(app);
    }

}
