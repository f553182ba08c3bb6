/*
 * Writes a two-element set through SharedPreferencesUtils.putStringSet into a private preferences
 * file named t. It then reads the set back with getStringSet; equality with the original shows no
 * element was lost and no empty piece was added.
 */
package im.utils.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void storedSetReadsBackWithoutEmptyPieces() {
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("t", Context.MODE_PRIVATE);
        Set<String> tags = new HashSet<>(Arrays.asList("sport", "music"));
        // commit writes synchronously, so the read on the next line already sees the stored set.
        SharedPreferencesUtils.putStringSet(sp.edit(), "tags", tags).commit();
        assertEquals(tags, SharedPreferencesUtils.getStringSet(sp, "tags", null));
    }
}
