/*
 * Robolectric tests that launch MainActivity through AppTestBase's startApp and check the category
 * menu it builds. The first test checks the project name sent with the categories request and the
 * logo on each of the two group rows. The second opens the category at position 1 and checks the
 * labels of its three buttons and the colour of its background. Both tests rely on the base
 * class's helpers and on positions 0 and 1 holding the jaen and cordoba categories, in that order.
 */
package com.alnerel.knowledge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher: the menu lists the server's categories, and a category
 * opens its Play, Achievements and Leaderboards row.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensTheMenuWithTheServersCategories() throws Exception {
        MainActivity activity = startApp();

        // The categories request must name this project, or the menu cannot show the two
        // categories checked below.
        assertEquals("Empollo", last("categories").get("project"));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lvCategories);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // While no group is expanded, the list's children are the group rows in order, so child 0
        // is the first category and child 1 the second.
        ImageView jaen = (ImageView) list.getChildAt(0).findViewById(R.id.category_background);
        ImageView cordoba = (ImageView) list.getChildAt(1).findViewById(R.id.category_background);
        // Robolectric's shadow gives the resource id the drawable was loaded from, so this checks
        // which logo was set, not its pixels.
        assertEquals(R.drawable.logo2_jaen, shadowOf(jaen.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.logo2_cordoba, shadowOf(cordoba.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void categoryExpandsToItsTintedButtonRow() throws Exception {
        MainActivity activity = startApp();

        android.view.View row = openCategory(activity, 1);

        assertEquals(activity.getString(R.string.play), ((Button) row.findViewById(R.id.menu_playnow)).getText());
        assertEquals(activity.getString(R.string.achievements), ((Button) row.findViewById(R.id.achievements_button)).getText());
        assertEquals(activity.getString(R.string.leaderboards), ((Button) row.findViewById(R.id.leaderboards_button)).getText());
        // The background must be a ColorDrawable or the cast throws; position 1 is the cordoba
        // category, so its row takes the cordoba colour.
        assertEquals(activity.getResources().getColor(R.color.cordoba),
                ((ColorDrawable) row.findViewById(R.id.layout_item_category).getBackground()).getColor());
    }
}
