/*
 * Handles the back button of the feedback screen: asks before discarding typed text or added
 * screenshots, otherwise closes the hosting activity straight away.
 */
package com.draberen.feedbackhelper;

import android.view.View;

class BackClickListener
    implements android.view.View.OnClickListener
{

    final FeedbackFragment fragment;

    BackClickListener(FeedbackFragment feedbackfragment)
    {
        fragment = feedbackfragment;
    }

    @Override
    public void onClick(View view)
    {
        if(fragment.hasUnsavedContent())
            fragment.showDiscardDialog();
        else
            ((FeedbackActivity)fragment.host).finish();
    }
}
