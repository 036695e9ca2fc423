/*
 * Checks that MenuDialog shows its title and closes itself whenever a menu row or the OK button is
 * clicked, running the listener paired with that choice. One shared list records which listeners
 * ran, so its contents show both which action fired and that each ran once.
 */
package com.mitara.clock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a freshly set-up activity
     * to host the dialog window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aMenuItemClosesTheDialogAndRunsItsActionAndOkDoesTheSame() {
        List<String> ran = new ArrayList<>();
        MenuDialog dialog = new MenuDialog(activity);
        dialog.setTitle("Close repeat alarm?");
        dialog.setMenuAdapter(new MenuAdapter(activity, Arrays.asList("Reopen on Monday", "Close"),
                Arrays.<View.OnClickListener>asList(v -> ran.add("reopen"), v -> ran.add("close"))));
        dialog.setOkButton("Delete", v -> ran.add("ok"));
        dialog.show();
        assertEquals("Close repeat alarm?", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        ListView list = (ListView) dialog.findViewById(R.id.content_list);
        ShadowListView shadowList = shadowOf(list);
        // populateItems lays the adapter's rows out as child views; without it getChildAt(1) has
        // no row to return.
        shadowList.populateItems();
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("Close", second.getText().toString());
        second.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("close"), ran);

        // The same dialog is reopened to test the OK path, and ran keeps the earlier entry, so the
        // expected list grows to two.
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("close", "ok"), ran);
    }
}
