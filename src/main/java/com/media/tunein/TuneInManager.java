package com.media.tunein;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galsaza.action.tune.model.TuneInConfig;
import com.galsaza.action.tunein.TuneInBrowser;
import com.galsaza.model.tunein.TuneInItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lib.app.AppContext;
import com.media.tunein.callback.FavoriteResultCallback;
import com.media.tunein.callback.ListCallback;
import com.media.tunein.config.TuneInPageIds;
import com.media.tunein.session.SessionUtils;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The new TuneIn module's requests. A page id is an OPML url (opml.radiotime.com, see
 * TuneInConfig); TuneInBrowser loads it and the page's outlines become sections: each outline
 * that holds children is one section, the loose ones form one more. An outline of type "audio"
 * becomes a "Play" item, a "link" a "Browse" item whose browse url is the next page; a link keyed
 * "next..." is the section's next page (TuneInHeader.getNext) rather than a row.
 */
public class TuneInManager {
    public static final String SOURCE = "newTuneIn";
    private static final String LAYOUT_LIST = "List";

    private static TuneInManager instance;
    private final Gson gson = new Gson();

    public static synchronized TuneInManager getInstance() {
        if (instance == null) {
            instance = new TuneInManager();
        }
        return instance;
    }

    /** Loads the page of this id (an OPML url); an empty id loads the top of the directory. */
    public void loadTuneIn(String id, final ListCallback callback) {
        String url = TextUtils.isEmpty(id) ? TuneInConfig.rootUrl : id;
        TuneInBrowser.loadBrowse(url, new TuneInBrowser.ListCallback() {
            @Override
            public void onResult(String url, TuneInItem result) {
                deliver(result, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                fail(t, callback);
            }
        });
    }

    public void search(String keyword, final ListCallback callback) {
        TuneInBrowser.search(TuneInPageIds.getSearchUrl(keyword), new TuneInBrowser.SearchCallback() {
            @Override
            public void onSuccess(String url, TuneInItem result) {
                deliver(result, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                fail(error, callback);
            }
        });
    }

    /** The module's own preferences (search history, account); null before the app context is set. */
    public SharedPreferences getPreferences() {
        Context context = AppContext.context;
        return context == null ? null : context.getSharedPreferences("TuneIn", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return SessionUtils.getUserId();
    }

    /** The signed-in TuneIn account, as the speaker logs in with it. */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource(SOURCE);
        account.setUserId(getUserId());
        return account;
    }

    /**
     * Signs in to TuneIn: the container shows a user name and password form; the account is
     * checked with OPML Account.ashx (c=auth) and, when TuneIn accepts it, kept as the session.
     */
    public void authorize(ViewGroup container, final FavoriteResultCallback callback) {
        showSignIn(container, callback);
    }

    /** The same sign-in, asked for by a page that needs an account (no index page waits on it). */
    public void requestAuth(ViewGroup container, final FavoriteResultCallback callback) {
        showSignIn(container, callback);
    }

    private void showSignIn(final ViewGroup container, final FavoriteResultCallback callback) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        LinearLayout form = new LinearLayout(container.getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText userInput = new EditText(container.getContext());
        userInput.setSingleLine(true);
        userInput.setHint(R.string.lpms_tunein_username);
        final EditText passwordInput = new EditText(container.getContext());
        passwordInput.setSingleLine(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setHint(R.string.lpms_tunein_password);
        Button loginButton = new Button(container.getContext());
        loginButton.setText(R.string.lpms_tunein_login);
        form.addView(userInput);
        form.addView(passwordInput);
        form.addView(loginButton);
        container.addView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String user = userInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(user)) {
                    return;
                }
                if (callback != null) {
                    callback.onLoading();
                }
                String url = TuneInConfig.BASE_URL + "Account.ashx?c=auth&render=json&partnerId=" + TuneInConfig.PARTNER_ID
                        + "&username=" + android.net.Uri.encode(user) + "&password=" + android.net.Uri.encode(password);
                // A reply with a head status other than 200 arrives as a failure.
                TuneInBrowser.loadBrowse(url, new TuneInBrowser.ListCallback() {
                    @Override
                    public void onResult(String url, TuneInItem result) {
                        SessionUtils.saveUserId(user);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    private void deliver(TuneInItem page, ListCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            callback.onSuccess(toMusicLists(page));
        } catch (RuntimeException e) {
            callback.onError(e);
        }
    }

    private static void fail(Throwable t, ListCallback callback) {
        if (callback != null) {
            callback.onError(t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }

    List<LPPlayMusicList> toMusicLists(TuneInItem page) {
        List<LPPlayMusicList> result = new ArrayList<>();
        if (page == null) {
            return result;
        }
        LPPlayMusicList loose = newSection(page.title, page.url);
        for (TuneInItem outline : page.children) {
            if (outline.children != null && !outline.children.isEmpty()) {
                LPPlayMusicList section = newSection(outline.text, outline.key);
                for (TuneInItem child : outline.children) {
                    addOutline(section, child);
                }
                if (!section.getList().isEmpty()) {
                    result.add(section);
                }
            } else {
                addOutline(loose, outline);
            }
        }
        if (!loose.getList().isEmpty() || result.isEmpty()) {
            result.add(0, loose);
        }
        // Several sections are shown one below the other, each as its own row.
        ((TuneInHeader) result.get(0).getHeader()).setMixedView(result.size() > 1);
        return result;
    }

    private static LPPlayMusicList newSection(String title, String id) {
        TuneInHeader header = new TuneInHeader();
        header.setHeadTitle(title);
        header.setHeadId(id);
        header.setMediaSource(SOURCE);
        header.setLayout(LAYOUT_LIST);
        header.setNext("");
        header.setHideMore(true);
        LPPlayMusicList section = new LPPlayMusicList();
        section.setHeader(header);
        section.setList(new ArrayList<LPPlayItem>());
        return section;
    }

    private void addOutline(LPPlayMusicList section, TuneInItem outline) {
        if ("link".equals(outline.type) && outline.key != null && outline.key.startsWith("next")) {
            // The section's next page, also offered as its "more" link.
            TuneInHeader header = (TuneInHeader) section.getHeader();
            header.setNext(outline.url);
            header.setContainerNavigationUrl(outline.url);
            header.setContainerNavigationTitle(outline.text);
            header.setHideMore(false);
            return;
        }
        TuneInPlayItem item = toPlayItem(outline);
        if (item != null) {
            section.getList().add(item);
        }
    }

    private TuneInPlayItem toPlayItem(TuneInItem outline) {
        JsonObject actions = new JsonObject();
        String actionName;
        if ("audio".equals(outline.type)) {
            actionName = "Play";
            actions.add("play", new JsonObject());
        } else if ("link".equals(outline.type) && !TextUtils.isEmpty(outline.url)) {
            actionName = "Browse";
            JsonObject browse = new JsonObject();
            browse.addProperty("url", outline.url);
            actions.add("browse", browse);
        } else {
            // Plain text outlines (a "no stations" note) carry nothing to open.
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("actionName", actionName);
        json.addProperty("subTitle", outline.subtext);
        json.add("actions", actions);
        TuneInPlayItem item = gson.fromJson(json, TuneInPlayItem.class);
        item.setTrackId(TextUtils.isEmpty(outline.guide_id) ? outline.url : outline.guide_id);
        item.setTrackName(TextUtils.isEmpty(outline.text) ? outline.title : outline.text);
        item.setTrackImage(outline.image);
        item.setTrackUrl(outline.url);
        item.setDescription(outline.subtext);
        return item;
    }
}
