/*
 * Wraps the activity's finishFeedback call so it can be handed to anything that accepts a
 * Runnable.
 */
package com.draberen.feedbackhelper;

class FeedbackFinishRunnable implements Runnable {
    final FeedbackActivity activity;

    FeedbackFinishRunnable(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public void run() {
        this.activity.finishFeedback();
    }
}
