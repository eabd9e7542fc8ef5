/*
 * Checks the help list's adapter with two items: the row built for position 1 shows the second
 * item's name in its title view, the count is 2, and clicking that row hands position 1 to the
 * listener.
 */
package com.galsaza.view.pagesmsccontent.help;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The help page's list (HelpMainAdapter, as FragHelpMain fills it): each row shows its item's
 * text, and a tap on a row reports that row's position to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HelpMainAdapterTest {

    @Test
    public void aRowShowsItsTextAndReportsItsTap() {
        HelpMainAdapter adapter = new HelpMainAdapter(RuntimeEnvironment.getApplication());
        List<HelpMainItem> items = new ArrayList<>();
        HelpMainItem contact = new HelpMainItem();
        contact.name = "Contact us";
        HelpMainItem setup = new HelpMainItem();
        setup.name = "Set up a speaker";
        items.add(contact);
        items.add(setup);
        adapter.setItems(items);
        // Starts at -1, which no row has, so a listener that never fires fails the last check; a
        // one-slot array because the lambda may only capture an effectively final local.
        final int[] tapped = {-1};
        adapter.setOnItemClickListener(position -> tapped[0] = position);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter build a fresh row, and asking for position 1 shows
        // the text follows the position, not the first item.
        View row = adapter.getView(1, null, parent);
        row.performClick();

        assertEquals(2, adapter.getCount());
        assertEquals("Set up a speaker", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, tapped[0]);
    }
}
