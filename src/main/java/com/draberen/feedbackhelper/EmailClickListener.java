/*
 * Shows the email field's cursor again when the field is tapped, since submitting hides it.
 */
package com.draberen.feedbackhelper;

import android.view.View;

class EmailClickListener
    implements android.view.View.OnClickListener
{

    final FeedbackFragment fragment;

    EmailClickListener(FeedbackFragment feedbackfragment)
    {
        fragment = feedbackfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.emailView.setCursorVisible(true);
    }
}
