package com.mitara.clock;

import android.os.Handler;
import android.os.Message;

class CountDownHandler extends Handler {
    final CountDownService service;

    CountDownHandler(CountDownService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1000 ends the tone after its 20 minutes; other codes are ignored.
        switch (msg.what) {
            case 1000 :
                service.stopSelf();
                break;
        }
    }
}
