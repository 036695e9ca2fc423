/*
 * Submit handler: when the description is non-empty and the host is a FeedbackActivity, it hides
 * both field cursors and hands submission to the activity; otherwise the tap does nothing.
 */
package com.draberen.feedbackhelper;

import android.view.View;

class SubmitClickListener
    implements android.view.View.OnClickListener
{

    final FeedbackFragment fragment;

    SubmitClickListener(FeedbackFragment feedbackfragment)
    {
        fragment = feedbackfragment;
    }

    @Override
    public void onClick(View view)
    {
        if(fragment.hasDescription() && (fragment.host instanceof FeedbackActivity))
        {
            fragment.descriptionView.setCursorVisible(false);
            fragment.emailView.setCursorVisible(false);
            ((FeedbackActivity)fragment.host).submitFeedback();
        }
    }
}
