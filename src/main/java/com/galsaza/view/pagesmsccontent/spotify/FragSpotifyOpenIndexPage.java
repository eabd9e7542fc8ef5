/*
 * Shows a themed landing page with a background, a logo and one tappable label that starts the
 * streaming player app. The view is inflated once into the base-class field cview and set up by
 * initView and bindSlots; initUtils does nothing. Tapping the label launches the player if its
 * package has a launcher intent. Otherwise a dialog asks whether to download it, and the store app
 * is opened only when a matching app market is installed and the handler exists.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.LinkOkDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import java.util.List;
import java.util.Observer;

public class FragSpotifyOpenIndexPage extends FragTabBackBase implements Observer {

    private ImageView bgImage;
    private ImageView logoImage;
    private TextView openTextView;

    @Override
    public void bindSlots() {
        if (openTextView != null) {
            openTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openSpotify();
                }
            });
        }
    }

    @Override
    public void initUtils() {

    }

    @Override
    public void initView() {
        bgImage = (ImageView) cview.findViewById(R.id.iv_bg);
        logoImage = (ImageView) cview.findViewById(R.id.iv_logo);
        openTextView = (TextView) cview.findViewById(R.id.tv_open);

        // Each image is looked up by name in the skin resources and applied only when found, so a
        // missing skin drawable leaves the view's existing background in place.
        Drawable bgDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "sourcemanage_spotify_008_an");
        if (bgDrawable != null) {
            bgImage.setBackgroundDrawable(bgDrawable);
        }

        Drawable logoDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "sourcemanage_spotify_010_an");
        if (logoDrawable != null) {
            logoImage.setBackgroundDrawable(logoDrawable);
        }

        if (openTextView != null) {
            // The label shows the skin's help string in upper case. The null check covers a layout
            // without this view, and bindSlots makes the same check.
            openTextView.setText(SkinUtils.getString("setting_Help").toUpperCase());
            Drawable openDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "sourcemanage_spotify_009_an");
            if (openDrawable != null) {
                openTextView.setBackgroundDrawable(openDrawable);
            }
        }

        
    }



    @Override
     public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
     }

    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates with no parent and runs the setup; later calls return the same
        // cview with its listeners already attached.
        if(null == cview) {
            cview = inflater.inflate(R.layout.frag_spotify_open_index_page, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
     public void onResume() {
        super.onResume();
     }

    private void openSpotify() {
        final PackageManager packageManager = WAApplication.instance.getApplicationContext().getPackageManager();
        Intent intent = new Intent();
        // The launcher lookup replaces the empty Intent created just above and returns null when
        // the package is not installed.
        intent = packageManager.getLaunchIntentForPackage("com.spotify.music");
        if (null == intent) {
            LinkOkDialog aDlg = new LinkOkDialog(getActivity());
            aDlg.setAlias(SkinUtils.getString("spotify_Find_no_Spotify__would_like_to_download_"));
            aDlg.setAliasColor(resources.getColor(R.color.blue_txt_normal));
            aDlg.setListener(new LinkOkDialog.OkDialogListener() {
                @Override
                public void onConfirm(Dialog ad) {
                    ad.dismiss();
                    // The dialog is dismissed first. The store link opens only if
                    // isMarketPackageInstalled finds the vending package among the app-market
                    // activities; otherwise the tap does nothing more.
                    boolean hasParken = isMarketPackageInstalled(WAApplication.instance.getBaseContext(), "com.android.vending");
                    if (!hasParken) {
                        return;
                    }
                    if (handler == null) {
                        return;
                    }
                    // Posting to handler runs the launch on a later pass of the thread the handler
                    // belongs to, after the dismissal has been handled. setPackage sends the
                    // market URI to that store app, and FLAG_ACTIVITY_NEW_TASK starts it in its
                    // own task.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // 去GooglePlay下载Spotify
                            Uri uri = Uri.parse("market://details?id=" + "com.spotify.music");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.android.vending");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onCancel(Dialog ad) {
                    ad.dismiss();
                }
            });
            aDlg.show();
        } else
            startActivity(intent);
     }

    /**
     * Created when the fragment object is constructed, so it is bound to the looper of the thread
     * that constructed it.
     */
    Handler handler = new Handler();
    private Resources resources = WAApplication.instance.getResources();
    /**
     * 判断某应用是否安装
     *
     */
    public boolean isMarketPackageInstalled(Context context, String packageName) {
        // Without a context there is no PackageManager to ask, so the result is false.
        if (context == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        // Lists each activity that handles MAIN with the APP_MARKET category; a null or empty list
        // means no market app is installed, so the result is false.
        List<ResolveInfo> appStoreList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (appStoreList == null || appStoreList.size() == 0) {
            return false;
        }
        // 遍历按照包名查询对应的应用是否存在，如果存在，则说明当前系统中已经安装了该应用
        boolean hasPkg = false;
        // Returns true at the first entry whose package name equals packageName, and skips entries
        // whose name throws or is empty. For example, with two market apps listed and packageName
        // matching the second, the loop passes the first and breaks on the second.
        for (int i = 0; i < appStoreList.size(); i++) {
            String pkn = "";
            try {
                pkn = appStoreList.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
                pkn = "";
            }
            if (TextUtils.isEmpty(pkn))
                continue;
            if (pkn.equals(packageName)) {
                hasPkg = true;
                break;
            }
        }
        return hasPkg;
    }


}
