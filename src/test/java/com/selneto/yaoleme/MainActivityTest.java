/*
 * Checks that the launcher activity builds five sections and that its menu items start the other
 * screens. The sections come in a fixed order, each has a view, and the countdown text matches its
 * pattern. The login intent must carry the landResId extra, and quick-add must start with no
 * extras.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.selneto.yaoleme.fragment.ContactsFragment;
import com.selneto.yaoleme.fragment.HelpFragment;
import com.selneto.yaoleme.fragment.NewsFragment;
import com.selneto.yaoleme.fragment.SettingFragment;
import com.selneto.yaoleme.fragment.YaohaoMainFragment;
import com.selneto.yaoleme.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherReachesEverySection() {
        YaohaolaMainActivity activity = Robolectric.setupActivity(YaohaolaMainActivity.class);
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        Class<?>[] expected = {YaohaoMainFragment.class, ContactsFragment.class, NewsFragment.class,
                HelpFragment.class, SettingFragment.class};
        // Other tests reach pages by index: 1 for contacts, 2 for news. They depend on this order.
        assertEquals(expected.length, pages.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], pages.get(i).getClass());
            assertTrue(pages.get(i).getView() != null);
        }
        String left = ((TextView) activity.findViewById(R.id.text_left_day)).getText().toString();
        // Passing the text as the message shows the actual countdown when the pattern fails.
        assertTrue(left, left.matches("距离下次摇号还有\\d+天"));

        shadowOf(activity).clickMenuItem(R.id.action_login);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of 0 makes a missing extra fail unless the resource id itself is 0.
        assertEquals(MyApplication.getLandResourceId(), login.getIntExtra("landResId", 0));
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        // No extras puts AddContactActivity in quick-add mode; the edit mode of ContactsTest is
        // started with an intent from the list.
        assertTrue(add.getExtras() == null);
        shadowOf(activity).clickMenuItem(R.id.action_guide);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
