/*
 * Dialog telling the user that music services are linked through the Alexa app, with one OK button
 * that acts and then dismisses. onCreate sets the layout, finds and labels the views from skin
 * strings, and only then wires the click, because the listener needs okView from initViews. The
 * stored context is cast to Activity on click, so the dialog must be created with an Activity.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.skin.SkinViewHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;

public class SpotifyLinkDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView okView;
    private Context context;

    public SpotifyLinkDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        setupClickListeners();
    }

    private void setupClickListeners() {
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false second argument is treated here as an installed check. If it reports the
                // app installed, a second call with true launches it; otherwise the download page
                // opens.
                boolean isAppInstalled = AlexaAppHelper.launchAlexaApp((Activity)context, false);
                if (isAppInstalled) {
                    AlexaAppHelper.launchAlexaApp((Activity)context, true);
                } else {
                    AlexaAppHelper.openAlexaDownloadPage((Activity)context);
                }
                // Dismisses on both paths, so the dialog never stays open after OK.
                dismiss();
            }
        });

    }

    private int getLayoutId() {
        return R.layout.spotify_dialog_layout;
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        okView = findViewById(R.id.tv_ok);
        // Only the title and OK button get the custom font; the message gets its skin string with
        // the default font.
        SkinViewHelper.setTextAndFont(titleView, SkinUtils.getString("spotify_Link_Music_Service"), "fonts/Montserrat-Regular.otf");
        SkinViewHelper.setTextAndFont(okView, SkinUtils.getString("OK"), "fonts/Montserrat-Regular.otf");
        messageView.setText(SkinUtils.getString("spotify_We_will_launch_the_Alexa_mobile_app__which_will_allow_you_to_link_your_favorite_music_services_to_th"));
    }
}
