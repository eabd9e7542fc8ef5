/*
 * Activity that shows either the impressum or the declaration text, chosen by the int extra
 * "type". onCreate picks the layout for that type. initView then fills the header and body from
 * skin strings, and bindSlots makes the back button close the activity.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;

public class ImpressumAndDeclarationInfo extends Activity {
    public static final int IMPRESSUM = 1;
    public static final int DECLARATION = 2;

    private Button vback;
    private TextView vtitle;
    private TextView title;
    private TextView detail;

    private int type = -1;


    public void bindSlots() {
        vback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImpressumAndDeclarationInfo.this.finish();
            }
        });
    }

    public void initView() {
        vback = (Button)findViewById(R.id.vback);
        vtitle = (TextView)findViewById(R.id.vtitle);
        title = (TextView)findViewById(R.id.title);
        detail = (TextView)findViewById(R.id.detail);

        // The declaration branch sets no text on title, so it keeps whatever the declaration
        // layout provides.
        if (type == IMPRESSUM) {
            vtitle.setText(SkinUtils.getString("setting_IMPRESSUM_001"));
            title.setText(SkinUtils.getString("setting_IMPRESSUM_001"));
            detail.setText(SkinUtils.getString("setting_IMPRESSUM_002"));
        } else if(type == DECLARATION) {
            vtitle.setText(SkinUtils.getString("setting_DECLARATION_001"));
            detail.setText(SkinUtils.getString("setting_DECLARATION_002"));
        }

    }

    public void initUtils() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, the impressum. The layout must be set before initView
        // runs, because initView looks up its views in it.
        type = getIntent().getIntExtra("type", 1);
        if ( type == IMPRESSUM) {
            setContentView(R.layout.layout_impressum);
        } else if(type == DECLARATION) {
            setContentView(R.layout.layout_declaration);
        }
        this.initView();
        this.bindSlots();
        this.initUtils();
    }

}
