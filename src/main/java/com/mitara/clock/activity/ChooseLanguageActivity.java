/*
 * Lets the user pick the app language from six rows, indexed 0 to 5: automatic, English, Japanese,
 * Korean, simplified Chinese and traditional Chinese. A tap sets the locale on the Resources
 * configuration, marks the row, stores the index through ClockUtils and applies the configuration
 * before finishing. finish stores and applies again, so leaving by cancel still writes the current
 * index.
 */
package com.mitara.clock.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.draberen.clock.R;
import com.mitara.clock.ClockUtils;

import java.util.Locale;

public class ChooseLanguageActivity extends ToastActivity implements View.OnClickListener {

    private View autoView;

    private View enView;

    private View jaView;

    private View koView;

    private View cnView;

    private View twView;

    private View cancelView;

    private ImageView enSelected;

    private ImageView jaSelected;

    private ImageView koSelected;

    private ImageView cnSelected;

    private ImageView twSelected;

    private ImageView autoSelected;

    private Resources resources;

    private Configuration configuration;

    /**
     * Index of the marked row, from 0 for automatic to 5 for traditional Chinese; it is written
     * back on every selection and in finish.
     */
    private int languageIndex;

    /**
     * Shows the check mark only on row i, so any value outside 0 to 5 leaves every mark hidden; it
     * then persists i and applies the current configuration.
     */
    public void selectLanguage(int i) {
        autoSelected.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
        enSelected.setVisibility(i == 1 ? View.VISIBLE : View.INVISIBLE);
        jaSelected.setVisibility(i == 2 ? View.VISIBLE : View.INVISIBLE);
        koSelected.setVisibility(i == 3 ? View.VISIBLE : View.INVISIBLE);
        cnSelected.setVisibility(i == 4 ? View.VISIBLE : View.INVISIBLE);
        twSelected.setVisibility(i == 5 ? View.VISIBLE : View.INVISIBLE);
        languageIndex = i;
        ClockUtils.setLanguageIndex(this, languageIndex);
        applyConfiguration(configuration);
    }

    /**
     * Pushes conf into resources together with the current display metrics, so later resource
     * lookups use its locale.
     */
    public void applyConfiguration(Configuration conf) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        resources.updateConfiguration(conf, metrics);
    }

    /**
     * Runs super first, then persists and applies once more, so cancel rewrites the index that
     * onCreate restored.
     */
    @Override
    public void finish() {
        super.finish();
        ClockUtils.setLanguageIndex(this, languageIndex);
        applyConfiguration(configuration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.auto_view:
            // Automatic uses the device's default Locale and applies it before selectLanguage,
            // which applies the same configuration again.
            configuration.locale = Locale.getDefault();
            applyConfiguration(configuration);
            selectLanguage(0);
            finish();
            break;
        case R.id.en_view:
            configuration.locale = Locale.ENGLISH;
            selectLanguage(1);
            finish();
            break;
        case R.id.ja_view:
            configuration.locale = Locale.JAPANESE;
            selectLanguage(2);
            finish();
            break;
        case R.id.ko_view:
            configuration.locale = Locale.KOREAN;
            selectLanguage(3);
            finish();
            break;
        case R.id.cn_view:
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            selectLanguage(4);
            finish();
            break;
        case R.id.tw_view:
            configuration.locale = Locale.TAIWAN;
            selectLanguage(5);
            finish();
            break;
        case R.id.action_cancel:
            finish();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_language);

        autoView = findViewById(R.id.auto_view);
        autoView.setOnClickListener(this);
        enView = findViewById(R.id.en_view);
        enView.setOnClickListener(this);
        jaView = findViewById(R.id.ja_view);
        jaView.setOnClickListener(this);
        koView = findViewById(R.id.ko_view);
        koView.setOnClickListener(this);
        cnView = findViewById(R.id.cn_view);
        cnView.setOnClickListener(this);
        twView = findViewById(R.id.tw_view);
        twView.setOnClickListener(this);
        cancelView = findViewById(R.id.action_cancel);
        cancelView.setOnClickListener(this);

        autoSelected = (ImageView) findViewById(R.id.auto_image_selected);
        enSelected = (ImageView) findViewById(R.id.en_image_selected);
        jaSelected = (ImageView) findViewById(R.id.ja_image_selected);
        koSelected = (ImageView) findViewById(R.id.ko_image_selected);
        cnSelected = (ImageView) findViewById(R.id.cn_image_selected);
        twSelected = (ImageView) findViewById(R.id.tw_image_selected);

        resources = getResources();
        configuration = resources.getConfiguration();
        // The stored index only restores the check mark and is written back; the locale already in
        // the configuration is left as it is.
        selectLanguage(ClockUtils.getLanguage(this));
    }
}
