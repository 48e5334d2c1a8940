/*
 * Counts down by posting one shared ReFreshUIMessage to the default EventBus, reusing the same
 * object on every tick.
 */
package com.lanbetro.tv.Carcam.ui.login;

import com.lanbetro.tv.Carcam.common.bean.ReFreshUIMessage;

import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * Countdown for the resend-code button. Scheduled once a second, each run posts the message with
 * its mode set to the seconds left, from the start value down to 0, and then the task cancels
 * itself.
 */
public class LoginCountDownTimerTask extends TimerTask {
    private int seconds;
    private ReFreshUIMessage message;

    public LoginCountDownTimerTask(int seconds, ReFreshUIMessage message) {
        this.seconds = seconds;
        this.message = message;
    }

    @Override
    public void run() {
        message.setMode(seconds);
        EventBus.getDefault().post(message);
        // Starting at 3 posts 3, 2, 1 and 0, which is one more post than the start value; cancel
        // only stops the later runs.
        if (seconds <= 0) {
            cancel();
        } else {
            seconds--;
        }
    }
}
