/*
 * Button handler for the discard prompt: pressing it ends the feedback flow through the fragment's
 * exitFeedback, which does nothing when the host is not a FeedbackActivity.
 */
package com.draberen.feedbackhelper;

import android.content.DialogInterface;

class ExitDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final FeedbackFragment fragment;

    ExitDialogListener(FeedbackFragment feedbackfragment)
    {
        fragment = feedbackfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.exitFeedback();
    }
}
