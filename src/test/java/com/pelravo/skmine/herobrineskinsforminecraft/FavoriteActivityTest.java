/*
 * Checks the favourites grid against the database. Two skins are liked before the screen opens,
 * and a tap must open the preview for the right id. Unliking it there must shrink the grid once
 * the preview closes. With nothing liked, the grid is empty.
 */
package com.pelravo.skmine.herobrineskinsforminecraft;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinData;
import com.pelravo.skmine.herobrineskinsforminecraft.database.SkinDataDao;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavoriteActivityTest extends AppHost {

    @Test
    public void listsLikedSkinsAndATapOpensThePreview() throws Exception {
        importSkins();
        SkinDataDao dao = MyApp.getDaoSession().getSkinDataDao();
        // Skins 3 and 7 are liked. Position 1 is then expected to be skin 7, so the grid keeps
        // liked skins in id order.
        for (long id : new long[]{3, 7}) {
            SkinData skin = dao.load(id);
            skin.setIsLike(true);
            dao.update(skin);
        }
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gv);
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(grid, 1);
        PreviewFragment preview = (PreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("skins_fragment");
        assertEquals(7, preview.getArguments().getInt("param1"));
        // Unliked in the preview: off the list once the preview closes.
        preview.likeButton.performClick();
        // Cancelling the preview triggers the grid's refresh. The count is polled because the
        // change is not immediate.
        preview.getDialog().cancel();
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void noLikedSkinsGivesAnEmptyGrid() throws Exception {
        // A fresh import leaves every skin unliked.
        importSkins();
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.gv)).getAdapter().getItemCount());
    }
}
