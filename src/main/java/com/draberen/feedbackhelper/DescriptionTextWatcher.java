/*
 * Keeps the submit button enabled only while the description holds some non-whitespace text, and
 * checks again after every edit.
 */
package com.draberen.feedbackhelper;

import android.text.Editable;
import android.text.TextWatcher;

class DescriptionTextWatcher
    implements TextWatcher
{

    final FeedbackFragment fragment;

    DescriptionTextWatcher(FeedbackFragment feedbackfragment)
    {
        fragment = feedbackfragment;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        Editable editable = fragment.descriptionView.getText();
        int l = editable.length();
        // The field is read directly rather than from the callback arguments; text made only of
        // spaces, such as "   ", trims to empty and disables submit.
        if(editable == null || l == 0 || editable.toString().trim().equals(""))
            fragment.submitButton.setEnabled(false);
        else
            fragment.submitButton.setEnabled(true);
    }
}
