/*
 * Covers adding, editing and deleting applicants through AddContactActivity and the contacts page
 * of the main activity. Results are checked through toasts, whether the activity finishes, and the
 * rows MyDatabase returns. The helpers fill the two text fields, save with a cleared toast
 * history, and find the contacts ListView on fragment index 1. That index relies on the page order
 * MainActivityTest asserts.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.selneto.yaoleme.beans.ContactCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class ContactsTest extends AppTestBase {

    private static void fill(AddContactActivity activity, String name, String applyId) {
        ((EditText) activity.findViewById(R.id.edit_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_apply)).setText(applyId);
    }

    private static void save(AddContactActivity activity) {
        // Clearing first makes the latest-toast checks see only what this save showed.
        ShadowToast.reset();
        activity.findViewById(R.id.button_save).performClick();
    }

    private static ListView list(YaohaolaMainActivity main) {
        // Fragment index 1 is the contacts page in the order MainActivityTest asserts.
        return (ListView) main.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.list_contacts);
    }

    @Test
    public void quickAddChecksTheFormAndDuplicates() {
        AddContactActivity activity = Robolectric.setupActivity(AddContactActivity.class);
        assertEquals("快捷添加", activity.getTitle());
        // The form is empty here. The checks use contains because one toast gathers several
        // problems, one per line.
        save(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未填写姓名\n"));
        // A three-digit apply id with no date fails two rules at once, and both show up in the
        // same toast.
        fill(activity, "张三", "123");
        save(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("申请编号必须为13位"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未填写起摇日期"));

        activity.findViewById(R.id.edit_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so index 2 shows as month 3 in the field, and the day
        // is dropped.
        picker.updateDate(2015, 2, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the date-set callback that writes the field.
        idle();
        assertEquals("2015/3", ((EditText) activity.findViewById(R.id.edit_date)).getText().toString());
        fill(activity, "张三", "1234567890123");
        // The radio choices decide the stored type and metric that the card string is compared
        // against.
        activity.findViewById(R.id.radioEnterprise).performClick();
        activity.findViewById(R.id.radioNew).performClick();
        save(activity);
        assertEquals("已添加为新申请人", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // A newly added applicant is stored with licence "0".
        ContactCard card = db().getContact().get(0);
        assertEquals("张三 企业 新能源 2015/3 0", card.getName() + " " + card.getType() + " "
                + card.getMetric() + " " + card.getBeginDate() + " " + card.getLicence());

        // This second form reuses the same apply id under another name. It must be rejected: the
        // activity stays open and the row count stays at 1.
        AddContactActivity again = Robolectric.setupActivity(AddContactActivity.class);
        fill(again, "张三丰", "1234567890123");
        ((EditText) again.findViewById(R.id.edit_date)).setText("2016/1");
        save(again);
        assertEquals("已存在申请编号相同的联系人", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(1, db().getContact().size());

        // A freshly created main activity reads the stored row into both the contacts list and the
        // person spinner, whose items are maps with a "name" key.
        YaohaolaMainActivity main = Robolectric.setupActivity(YaohaolaMainActivity.class);
        assertEquals(1, list(main).getAdapter().getCount());
        Spinner people = (Spinner) main.findViewById(R.id.spinner_person);
        assertEquals("张三", ((Map<?, ?>) people.getItemAtPosition(0)).get("name"));
    }

    @Test
    public void editKeepsIdAndLicence() {
        // The seeded licence value must survive the edit unchanged.
        db().addContact(new ContactCard("李四", "9876543210987", "个人", "普通", "2016/1", "202606"));
        int id = db().getContact().get(0).getId();
        YaohaolaMainActivity main = Robolectric.setupActivity(YaohaolaMainActivity.class);
        // Tapping row 0 starts the edit screen; building AddContactActivity from that intent puts
        // it in edit mode, shown by its title.
        list(main).performItemClick(null, 0, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class, edit).setup().get();
        assertEquals("编辑申请人", activity.getTitle());
        assertEquals("9876543210987", ((EditText) activity.findViewById(R.id.edit_apply)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_name)).setText("李四四");
        activity.findViewById(R.id.radioEnterprise).performClick();
        save(activity);
        assertEquals("已保存修改", ShadowToast.getTextOfLatestToast());
        List<ContactCard> cards = db().getContact();
        assertEquals(1, cards.size());
        // The id and licence are unchanged and the type reflects the new radio choice, so the edit
        // updated the row instead of adding one.
        assertEquals(id + " 李四四 企业 普通 202606", cards.get(0).getId() + " " + cards.get(0).getName() + " "
                + cards.get(0).getType() + " " + cards.get(0).getMetric() + " " + cards.get(0).getLicence());
    }

    @Test
    public void longPressDeletes() {
        // Two rows are stored; the list shows the newest first, so position 0 is the second one.
        db().addContact(new ContactCard("张三", "1234567890123", "个人", "普通", "2015/3", "0"));
        db().addContact(new ContactCard("李四", "9876543210987", "个人", "普通", "2016/1", "0"));
        YaohaolaMainActivity main = Robolectric.setupActivity(YaohaolaMainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_main);
        // Switches to the contacts page before the long-press, as a user would.
        pager.setCurrentItem(1);
        ListView list = list(main);
        // The long-press listener is called directly for position 0, the later-stored row;
        // deleting it leaves the first-stored row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion reach the list adapter before the count is read.
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张三", db().getContact().get(0).getName());
        // The draw page offers only the one left.
        pager.setCurrentItem(0);
        Spinner people = (Spinner) main.findViewById(R.id.spinner_person);
        assertEquals(1, people.getCount());
        assertEquals("张三", ((Map<?, ?>) people.getItemAtPosition(0)).get("name"));
    }
}
