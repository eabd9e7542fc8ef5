/*
 * Shows a biography, passed in as an intent string extra, on a themed page with a title and a back
 * button that closes the activity. onCreate inflates the layout and sets up the status bar. It
 * then runs initViews, bindListeners and applyTheme in that order, because the last two use views
 * that initViews looks up.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.theme.PageView;
import com.galsaza.view.theme.ThemedPageStyler;

import config.ThemeColors;

public class BiographyActivity extends AppCompatActivity implements PageView {
    private TextView contentText = null;

    private Button backButton = null;
    private TextView titleText = null;
    private Button moreButton;

    private Resources resources = null;

    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void applyTheme() {
        View contentView = findViewById(R.id.vcontent);
        StatusBarUtils.fitStatusBar(contentView,true);
        contentText.setTextColor(ThemeColors.sectionColor);
    }

    public void initViews() {
        resources = WAApplication.instance.getResources();

        // The extra is stored under the activity's own class name; when it is missing, the text
        // view is given an empty string instead of null.
        String biographyString = getIntent().getStringExtra("BiographyActivity");

        contentText = (TextView) findViewById(R.id.vtxt1);
        backButton = (Button) findViewById(R.id.vback);
        moreButton = (Button)findViewById(R.id.vmore);
        titleText = (TextView) findViewById(R.id.vtitle);

        // INVISIBLE rather than GONE keeps the button's space in the title bar, so the title does
        // not shift.
        moreButton.setVisibility(View.INVISIBLE);
        titleText.setText(SkinUtils.getString("qobuz_Biography"));

        initPageView(this.findViewById(R.id.vcontent));

        contentText.setText(biographyString == null ? "" : biographyString);
    }

    @Override
    public void initPageView(View view) {
        new ThemedPageStyler().initPageView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_biography);
        StatusBarUtils.initStatusBar(this);
        initViews();
        // This must follow initViews, which assigns backButton; called earlier, it would throw a
        // NullPointerException.
        bindListeners();
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
