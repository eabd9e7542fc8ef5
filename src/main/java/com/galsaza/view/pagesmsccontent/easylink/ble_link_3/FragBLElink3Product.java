/*
 * Lets the user pick a product from a single-column list, and then routes on pageType, which
 * should be set with setPageType before the page is used. The picked product goes into the static
 * FragBLELink3Base.productInfo. "FAQ" opens a FAQ page whose address comes from project config.
 * "CNC" opens the first cannot-control screen. "deviceadd" opens a help page with a fixed address.
 * Any other value tells the host activity to show the BLE power-on step. onCreateView calls
 * initView, bindSlots and initUtils in that order, because the listener needs the adapter and the
 * title colour needs titleView.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ProjectConfigLoader;
import com.galsaza.view.pagesdevcenter.local.FAQFragment;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.adapter.ProductAdapter;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model.ProductInfo;
import com.galsaza.view.pagesmsccontent.help.FragCannotControlstep1;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragBLElink3Product extends FragBLELink3Base {
    /**
     * Created in initView and then given its click listener in bindSlots, so bindSlots must not
     * run before initView.
     */
    ProductAdapter adapter;
    RecyclerView recyclerView;
    TextView titleView;

    /**
     * Compared with equals in both the click handler and onClickPrev, so it must not be null. The
     * default value matches no branch, which sends a product click to the power-on step.
     */
    private String pageType = "unknow";
    private List<ProductInfo> products = new ArrayList<>();

    /**
     * The list kept is the one ProductInfo.getProducts() returns, and initView hands that list to
     * the adapter.
     */
    private void loadProducts() {
        if (products != null) products.clear();
        else
            products = new ArrayList<>();
        products = ProductInfo.getProducts();
    }

    private void applyTitleColor() {
        // titleView is only set once initView has run.
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.cardBackgroundColor);
        }
    }

    @Override
    public void onPageReady() {
        // The feature flag chooses between the custom default font and the body-title text style
        // from LPFontUtils.
        if (FeatureFlags.customFontEnabled) {
            FontApplier.getInstance().applyFont(titleView, FontConfig.getInstance().getDefaultFont());
        } else {
            LPFontUtils.getInstance().applyFont(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        }
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    @Override
    public void bindSlots() {
        adapter.setListener(new ProductAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(ProductInfo product) {
                // Stored in the static base-class field, so the choice outlives this fragment.
                FragBLELink3Base.productInfo = product;
                if (pageType.equals("FAQ")) {
                    String faqUrl = "";
                    // The FAQ address is read from project config. The first model check picks the
                    // mirror key, the second picks the baby-fan key, and every other project falls
                    // back to the fan key.
                    if (DeviceProperty.AxDevices.isModel75105Ax(product.project)) {
                        faqUrl = ProjectConfigLoader.Companion.getInstance().getValue("homewerks_mirror_faq_url");
                    } else {
                        if (DeviceProperty.AxDevices.isModel7148Ax(product.project)) {
                            faqUrl = ProjectConfigLoader.Companion.getInstance().getValue("homewerks_baby_fan_faq_url");
                        } else {
                            faqUrl = ProjectConfigLoader.Companion.getInstance().getValue("homewerks_fan_faq_url");
                        }
                    }

                    FAQFragment faq = new FAQFragment();
                    faq.setTitle(SkinUtils.getString("setting_FAQ"));
                    faq.setUrl(faqUrl);
                    // The FAQ page is added over activity_container, unlike the deviceadd help
                    // page, which goes into vlink_add_frame.
                    FragmentUtils.addFragment(getActivity(), R.id.activity_container, faq, true);
                } else if (pageType.equals("CNC")) {
                    FragCannotControlstep1 cannotControlstep1 = new FragCannotControlstep1();
                    FragmentUtils.addFragment(getActivity(), R.id.activity_container, cannotControlstep1, true);
                } else if(pageType.equals("deviceadd")){
                    FragBLELink3HelperH5 helperH5 = new FragBLELink3HelperH5();
                    // set url here
                    String url = "";

                    // Uses the same model checks in the same order as the FAQ branch, but with
                    // fixed addresses instead of config keys.
                    if (DeviceProperty.AxDevices.isModel75105Ax(product.project)) {
                        url = "https://feedback.example/faq/index.html?projectUid=MIRROR_PROJECT_UID_PLACEHOLDER";
                    } else if (DeviceProperty.AxDevices.isModel7148Ax(product.project)) {
                        url = " https://feedback.example/faq/faqView.html?faqId=16&category=deviceSetup&index=338&sign=sign";
                    } else {
                        url = "https://feedback.example/faq/index.html?projectUid=FAN_PROJECT_UID_PLACEHOLDER";
                    }

                    helperH5.setUrl(url);
                    FragmentUtils.addFragment(getActivity(), R.id.vlink_add_frame, helperH5, true);
                }  else {

                    ((LinkDeviceAddActivity)getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_POWERON);
                }

            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        applyBaseTheme(rootView);
        applyTitleColor();
    }

    @Override
    public void initView() {
        titleView = rootView.findViewById(R.id.tv_label);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        // The next button is hidden, the previous button is shown, and the header title is left
        // empty because the label holds the prompt.
        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        setHeaderTitle(rootView, "");
        showPrevViewInVisible(rootView, true);
        loadProducts();
        adapter = new ProductAdapter(getActivity());
        // A grid with a span count of 1 is one column. GridLayoutManager extends
        // LinearLayoutManager, so the orientation is set through that type.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(WAApplication.instance.getApplicationContext(), 1);
        LinearLayoutManager linearLayoutManager = gridLayoutManager;
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setProducts(products);
        recyclerView.setAdapter(adapter);
        if (titleView != null) {
            // The English sentence is used as the SkinUtils string key.
            titleView.setText(SkinUtils.getString("Select the product you'd like to add to your home."));
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // FAQ and CNC close the activity. Otherwise the activity closes only when DeviceManager
        // already has devices; with none, the flow steps back to the device search.
        if (pageType.equals("FAQ") || pageType.equals("CNC")) {
            getActivity().finish();
        } else {
            if (DeviceManager.getInstance().hasDevices()) {
                if (getActivity() != null) getActivity().finish();
            } else {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs.
        tag = "FragBLElink3Product";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and rebuilt on each onCreateView call. Prev/next binding and
        // the font step run only after the views and theme are ready.
        rootView = inflater.inflate(R.layout.frag_blelink3_select_product, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();
        return rootView;
    }
}
