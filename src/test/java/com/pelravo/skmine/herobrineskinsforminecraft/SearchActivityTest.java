/*
 * Tests the search screen: all nine imported skins show at first, typed text narrows the grid by
 * name regardless of case, a tap opens that skin's preview, and the query survives recreation.
 * search() types without submitting, waits for the expected count and returns the names in grid
 * order.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SearchActivityTest extends AppHost {

    private static String[] search(SearchActivity activity, String text, int expected) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        waitFor(() -> activity.gridadapter.getItemCount() == expected);
        String[] names = new String[expected];
        for (int i = 0; i < expected; i++) {
            names[i] = activity.mData.get(i).getName();
        }
        return names;
    }

    @Test
    public void typedTextFiltersSkinsAndATapOpensThatSkin() throws Exception {
        importSkins();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> activity.gridadapter.getItemCount() == 9);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search item starts out expanded.
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).isActionViewExpanded());

        String[] found = search(activity, "GIRL", 2);
        assertEquals("Herobrine Girl", found[0]);
        assertEquals("Ghost Knight Girl", found[1]);
        tap(activity.gv, 1);
        PreviewFragment preview = (PreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("skins_fragment");
        // Position 1, Ghost Knight Girl, is skin id 2.
        assertEquals(2, preview.getArguments().getInt("param1"));
    }

    @Test
    public void emptyTextKeepsTheLastResultsNoMatchEmptiesTheGridTextSurvivesRotation() throws Exception {
        importSkins();
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        search(controller.get(), "ender", 1);
        // Empty text keeps the single "ender" result instead of showing all nine again.
        search(controller.get(), "", 1);
        search(controller.get(), "zzz", 0);

        // recreate() rebuilds the activity as a rotation would, and the query must come back from
        // saved state.
        SearchActivity rotated = controller.recreate().get();
        MenuItem item = ((Toolbar) rotated.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        assertEquals("zzz", ((SearchView) item.getActionView()).getQuery().toString());
        // Collapsing the search item closes the screen.
        item.collapseActionView();
        assertTrue(rotated.isFinishing());
    }
}
