/*
 * Drives search from the search box. On each text change it switches the visible list, and for
 * non-empty text it cancels any running CitySearchTask and starts a new one. The clear button is
 * shown only while text is present.
 */
package com.mitara.clock.pickcity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final CityPicker picker;

    SearchTextWatcher(CityPicker cityPicker) {
        picker = cityPicker;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String query = editable.toString();
        picker.updateSearchResults(query);

        if (!TextUtils.isEmpty(query)) {
            if (picker.searchTask != null) {
                // An AsyncTask cancelled this way does not run onPostExecute, so an earlier
                // query's results do not reach showCities.
                picker.searchTask.cancel(true);
                picker.searchTask = null;
            }

            picker.searchTask = new CitySearchTask(picker);
            // The query is passed as the single element that CitySearchTask reads as params[0].
            picker.searchTask.execute(new String[]{query});
            picker.clearButton.setVisibility(View.VISIBLE);
        } else {
            picker.clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
