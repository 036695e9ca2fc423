/*
 * Runs the city-picking screen: a lettered section list with a QuickBar for jumping, and a search
 * box whose text starts a background CitySearchTask that fills a separate result list. Both lists
 * hand the chosen city to finishWithCity. enterSearchMode, exitSearchMode and updateSearchResults
 * switch the search flag, the keyboard and the visible list together. The helper listener classes
 * reach this activity's package-private fields directly, so onCreate must set those fields before
 * any callback fires.
 */
package com.mitara.clock.pickcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.draberen.clock.R;
import com.mitara.clock.CitySearchIndex;
import com.mitara.clock.EventTracker;
import com.mitara.clock.WorldCityRepository;
import com.mitara.clock.activity.ToastActivity;
import com.mitara.clock.view.QuickBar;

import java.util.Collections;
import java.util.List;

/**
 * Screen that lets the user pick a world city. It returns the chosen city's name, id, time zone
 * and coordinate as RESULT_OK extras. The result stays RESULT_CANCELED when the screen is closed any other way.
 */
public class CityPicker extends ToastActivity {
    static void log(String msg) {
    }
    /**
     * Full city list from WorldCityRepository. CityItemClickListener indexes it by section-list
     * position, so it must keep the order given to cityAdapter.
     */
    List cities;
    private ListView resultList;
    View topLine;

    PinnedHeaderListView sectionList;
    EditText searchEdit;
    private Button cancelButton;
    QuickBar quickBar;
    View searchbarShadow;
    private CityListAdapter cityAdapter;
    PinnedSectionAdapter sectionAdapter;
    View emptyView;
    ImageView clearButton;

    /**
     * The running search. SearchTextWatcher cancels it and replaces it on every non-empty edit.
     */
    CitySearchTask searchTask;

    /**
     * Read in onResume to decide between restoring search focus and leaving search mode.
     */
    private boolean inSearchMode = false;
    /**
     * Message code for enterSearchMode. CityPickerHandler matches the literal 1, so both must
     * change together.
     */
    private final int focusMessage = 1;
    private Handler handler = new CityPickerHandler(this);

    /**
     * Called from onCreate after setContentView. A new sectionAdapter built from this cityAdapter
     * is assigned again later in onCreate.
     */
    private void loadCities() {
        cities = WorldCityRepository.getWorldCities(this);
        cityAdapter = new CityListAdapter(this, cities);
        sectionAdapter = new PinnedSectionAdapter(getLayoutInflater(), cityAdapter);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * A null item does nothing, so the picker stays open. Otherwise the extras, with the
     * coordinate read from the city table, are handed back and the screen closes.
     */
    void finishWithCity(CityItem cityItem) {
        if (cityItem != null) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("city_name", cityItem.cityName);
            bundle.putString("city_id", cityItem.cityId);
            bundle.putString("city_time_zone", cityItem.timeZone);
            Cursor cursor = WorldCityRepository.queryWorldCities(this, new String[] {"city_coor"},
                    "city_id=?", new String[] {cityItem.cityId}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bundle.putString("city_coor", cursor.getString(0));
                }
                cursor.close();
            }
            data.putExtras(bundle);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * A null list, which CitySearchTask returns for empty input, changes nothing. An empty list
     * shows emptyView in place of resultList, and a fresh adapter replaces the old results in both
     * the empty and non-empty cases.
     */
    void showCities(List list) {
        if (list != null) {
            if (list.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
            }
            SearchResultAdapter adapter = new SearchResultAdapter(CityPicker.this, CityPicker.this, getLayoutInflater(), list);
            resultList.setAdapter(adapter);
        }
    }

    /**
     * Empty or null text gives an empty list without querying the index. This runs on the
     * CitySearchTask background thread.
     */
    List queryCities(String query) {
        return TextUtils.isEmpty(query) ?
                Collections.emptyList() :
                CitySearchIndex.searchCities(this, query);
    }

    /**
     * Shows the shadow only while the box is empty, so a tap on it (SearchShadowClickListener) can
     * leave search mode.
     */
    final void enterSearchMode() {
        inSearchMode = true;
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        showKeyboard(searchEdit);

        quickBar.setVisibility(View.GONE);
        quickBar.slideToStart();
        if (searchEdit.getText().length() == 0) {
            searchbarShadow.setVisibility(View.VISIBLE);
        }
    }

    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * With empty text, the QuickBar comes back after 500 ms through ShowQuickBarRunnable. That
     * runnable checks that the shadow is still gone, so re-entering search within the delay keeps
     * the bar hidden.
     */
    final void exitSearchMode() {
        inSearchMode = false;
        searchEdit.setFocusable(false);
        searchEdit.setFocusableInTouchMode(false);
        searchEdit.clearFocus();
        hideKeyboard(searchEdit);
        searchbarShadow.setVisibility(View.GONE);
        if (searchEdit.getText().length() == 0){
            quickBar.postDelayed(new ShowQuickBarRunnable(this), 500);
        }
    }

    /**
     * Empty input shows the section list and shadow and drops the old result adapter. Any text
     * shows the result list, which CitySearchTask fills later; only showCities shows emptyView.
     */
    final void updateSearchResults(String input) {
        if (TextUtils.isEmpty(input)) {
            resultList.setAdapter(null);
            resultList.setVisibility(View.INVISIBLE);
            sectionList.setVisibility(View.VISIBLE);
            searchbarShadow.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            sectionList.setVisibility(View.INVISIBLE);
            quickBar.setVisibility(View.INVISIBLE);
            searchbarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Every close, whether cancel, back or selection, slides the screen down.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate()...");
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.pick_city);
        loadCities();

        // Replaces the whole soft input mode set before setContentView with pan adjustment, so the
        // focused search box stays in view above the keyboard.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        searchbarShadow = findViewById(R.id.searchbar_shadow);
        searchbarShadow.setOnClickListener(new SearchShadowClickListener(this));

        searchEdit = (EditText) findViewById(R.id.search_key);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnClickListener(new SearchClickListener(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        clearButton = (ImageView) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new ClearClickListener(this));

        emptyView = findViewById(R.id.search_empty_view);
        resultList = (ListView) findViewById(R.id.listview);
        View headView = getLayoutInflater().inflate(R.layout.headview_line, null);
        topLine = headView.findViewById(R.id.top_line);
        // This header row shifts result-list positions by one. Tapping it gives a null item, which
        // finishWithCity ignores.
        resultList.addHeaderView(headView);
        resultList.setOnScrollListener(scrollListener);
        resultList.setOnItemClickListener(resultClickListener);

        quickBar = (QuickBar) findViewById(R.id.main_quickcontactbar);
        quickBar.setOnTouchingLetterChangedListener(new QuickBarLetterListener(this));

        // The section adapter is both the row source and the scroll listener: it repositions the
        // pinned header and forwards events to scrollListener.
        sectionAdapter = new PinnedSectionAdapter(getLayoutInflater(), cityAdapter);
        sectionAdapter.setScrollListener(scrollListener);
        sectionList = (PinnedHeaderListView) findViewById(R.id.section_list_view);
        sectionList.setAdapter(sectionAdapter);
        sectionList.setOnScrollListener(sectionAdapter);
        sectionList.setOnItemClickListener(new CityItemClickListener(this));

        // The header PinnedHeaderListView keeps pinned at the top; PinnedSectionAdapter.bindHeader
        // fills its header_text.
        View sectionListHeader = getLayoutInflater().inflate(R.layout.list_section, sectionList, false);
        sectionList.setPinnedHeaderView(sectionListHeader);
        // Default result for back or cancel; only finishWithCity replaces it.
        this.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Field initializers run when the activity object is built, before onCreate, so these
     * listeners exist when onCreate attaches them.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    private AdapterView.OnItemClickListener resultClickListener = new ItemPositionClickListener(this);

    private AbsListView.OnScrollListener scrollListener = new SearchListScrollListener(this);

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Outside search mode this resets focus, keyboard and shadow. Inside it, search focus is
        // restored after a 100 ms delay through CityPickerHandler.
        if (!inSearchMode) {
            exitSearchMode();
        } else {
            handler.sendEmptyMessageDelayed(focusMessage, 100);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (quickBar != null) {
            // Returns the QuickBar to its start position while the screen is hidden.
            quickBar.snapToStart();
        }
        EventTracker.trackActivityStop(this);
        hideKeyboard(searchEdit);
    }
}
