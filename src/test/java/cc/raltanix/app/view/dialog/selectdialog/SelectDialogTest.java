/*
 * Builds a SelectDialog with a title and two items, each with a listener that appends a tag to the
 * shared field. It shows the dialog in a Robolectric activity and clicks the second item's row. It
 * then checks that only that item's listener ran and that the dialog closed.
 */
package cc.raltanix.app.view.dialog.selectdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectDialogTest {

    /**
     * Collects the tags appended by the item listeners; starting empty means the final value shows
     * which listener ran and how often.
     */
    private String chosen = "";

    @Test
    public void choosingAnItemClosesTheDialogAndRunsItsAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SelectBean> items = new ArrayList<SelectBean>();
        items.add(new SelectBean("关注", new ISelectItemListener() {
            @Override
            public void onSelected() {
                chosen += "follow";
            }
        }));
        items.add(new SelectBean("不感兴趣", new ISelectItemListener() {
            @Override
            public void onSelected() {
                chosen += "dislike";
            }
        }));
        SelectDialog dialog = new SelectDialog(activity);
        dialog.setTitleAndItems("话题", items);
        dialog.showDialog();

        ViewGroup list = findItems(dialog);
        // title, then the two items
        assertEquals(3, list.getChildCount());
        // Child 0 is the title, so child 2 is the second item; "dislike" alone also proves the
        // first listener did not run.
        list.getChildAt(2).performClick();
        assertEquals("dislike", chosen);
        assertFalse(dialog.isShowing());
    }

    private static ViewGroup findItems(SelectDialog dialog) {
        // Takes the first child of the dialog's content frame as the container of the title and
        // item rows.
        ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
        return (ViewGroup) root.getChildAt(0);
    }
}
