/*
 * Click handler that ends the time-up alert by calling finishAlert on the TimeUp it was built
 * with.
 */
package com.mitara.clock;

import android.view.View;

class TimeUpClickListener implements View.OnClickListener {
    final TimeUp timeUp;

    TimeUpClickListener(TimeUp timeUp) {
        this.timeUp = timeUp;
    }

    @Override
    public void onClick(View view) {
        timeUp.finishAlert();
    }
}
