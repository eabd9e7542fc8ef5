/*
 * Presents a two-row settings list and routes taps either to account pages or to the skill-linking
 * flow. onCreateView inflates once. initView builds items, the RecyclerView and its adapter before
 * bindSlots attaches the click listener, and that order must hold or accountAdapter is still null.
 * What a tapped row does depends on whether IOTLocalPreference holds a non-blank account. Pressing
 * back closes the whole hosting activity rather than popping a single page.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.app.WAApplication;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;

import java.util.ArrayList;
import java.util.List;

public class FragIOTAccountSetting extends FragIOTAccountLoginBase {
    private View rootView = null;
    private AccountSettingAdapter accountAdapter;
    RecyclerView recyclerView;
    List<String> items = new ArrayList<>();


    public FragIOTAccountSetting() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_account_setting, null);

            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    /**
     * Rebuilds the labels from scratch, and clearing instead of appending keeps repeated calls
     * from duplicating rows. The list index of each label is the pos handled in bindSlots, so
     * reordering the labels here changes which action a row triggers.
     */
    private void initList() {
        if (items == null) {
            items = new ArrayList<>();
        }else {
            items.clear();
        }

        items.add("Account");
        items.add("Link skill");
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
    }

    Handler handler = new Handler();

    public void bindSlots() {
        accountAdapter.setClickListener(new AccountSettingAdapter.OnAccountSettingClickListener(){

            @Override
            public void onItemClick(int pos) {

                // Row 0 opens the sign-in page when no account is stored and the switch-account
                // page otherwise; both branches cast the host to AccountLoginActivity.
                if (pos == 0) {
                    if (StringUtils2.isBlank(IOTLocalPreference.Companion.getAccount())) {
                        ((AccountLoginActivity) getActivity()).showPage("SIGN IN",true);

                    }else {
                        ((AccountLoginActivity) getActivity()).showPage("SWITCH ACCOUNT",true);
                    }

                }else if (pos == 1) {
                    // Row 1 needs a stored account: without one only a toast is shown, otherwise
                    // the skill list opens with skill type 0.
                    if (StringUtils2.isBlank(IOTLocalPreference.Companion.getAccount())) {
                        WAApplication.instance.showToast(getActivity(), true, "Please login");
                    } else {
                        FragIOTLinkSkillsHome fragment = new FragIOTLinkSkillsHome();
                        fragment.setSkillType(0);
                        ((AccountLoginActivity) getActivity()).showFragmentOnUi(fragment, true);
                    }
                }
            }

        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, false);

        setHeaderTitle(rootView, SkinUtils.getString("Account Setting"));



        initList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The literal 1 is DividerItemDecoration's vertical orientation, matching the default
        // vertical LinearLayoutManager.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        accountAdapter = new AccountSettingAdapter(getActivity());
        accountAdapter.setItems(items);
        recyclerView.setAdapter(accountAdapter);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // getActivity() returns null once the fragment is detached, hence the guard.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
