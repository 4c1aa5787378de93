package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).isActionViewExpanded());

        String[] found = search(activity, "GIRL", 2);
        assertEquals("Herobrine Girl", found[0]);
        assertEquals("Ghost Knight Girl", found[1]);
        tap(activity.gv, 1);
        PreviewFragment preview = (PreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("skins_fragment");
        assertEquals(2, preview.getArguments().getInt("param1"));
    }

    @Test
    public void emptyTextKeepsTheLastResultsAndNoMatchEmptiesTheGrid() throws Exception {
        importSkins();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "ender", 1);
        search(activity, "", 1);
        search(activity, "zzz", 0);
    }
}
