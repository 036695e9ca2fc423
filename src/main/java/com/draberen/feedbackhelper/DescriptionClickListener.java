/*
 * Shows the description field's cursor again when the field is tapped, since submitting hides it.
 */
package com.draberen.feedbackhelper;

import android.view.View;

class DescriptionClickListener
    implements android.view.View.OnClickListener
{

    final FeedbackFragment fragment;

    DescriptionClickListener(FeedbackFragment feedbackfragment)
    {
        fragment = feedbackfragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.descriptionView.setCursorVisible(true);
    }
}
