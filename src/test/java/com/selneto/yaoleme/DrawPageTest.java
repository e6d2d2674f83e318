/*
 * Tests the draw page of the main activity. The issue spinner is filled from StubServer, and the
 * shown rate depends on both the chosen issue and the chosen applicant. The go button shows a
 * result dialog and stores a licence for the drawn applicant. With no applicant left it starts
 * login, and with no network the app says so. open seeds the database before launch, so the person
 * spinner lists the seeded cards with the newest first.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.database.MyDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class DrawPageTest extends AppTestBase {

    private YaohaolaMainActivity open(ContactCard... cards) {
        // Cards are stored before the activity starts, so the spinner reads them during setup.
        MyDatabase db = db();
        for (ContactCard card : cards) {
            db.addContact(card);
        }
        YaohaolaMainActivity activity = Robolectric.setupActivity(YaohaolaMainActivity.class);
        final Spinner issues = (Spinner) activity.findViewById(R.id.spinner_issue);
        // The test waits for the issue list from the server to fill the spinner with four entries.
        idleUntil(() -> issues.getCount() == 4);
        return activity;
    }

    private static void select(YaohaolaMainActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling runs the selection callback that refreshes the dependent text views.
        idle();
    }

    @Test
    public void issuesFillAndRateFollowsIssueAndApplicant() {
        // The newest stored applicant comes first in the spinner.
        YaohaolaMainActivity activity = open(
                new ContactCard("王五", "5555555555555", "企业", "新能源", "2016/01", "0"),
                new ContactCard("张三", "1234567890123", "个人", "普通", "2015/03", "0"));
        Spinner issues = (Spinner) activity.findViewById(R.id.spinner_issue);
        assertEquals("2026年06期", ((Map<?, ?>) issues.getItemAtPosition(0)).get("issue"));
        // The first issue with the first applicant gives this rate; the second issue gives 0.13%,
        // and switching to the other applicant gives 0.31%.
        assertEquals("0.12%", text(activity, R.id.text_rate));
        select(activity, R.id.spinner_issue, 1);
        assertEquals("0.13%", text(activity, R.id.text_rate));
        // Position 1 is the earlier-stored card, because the newest comes first.
        select(activity, R.id.spinner_person, 1);
        assertEquals("5555555555555", text(activity, R.id.text_apply_id));
        assertEquals("企业·新能源", text(activity, R.id.text_metrics));
        assertEquals("0.31%", text(activity, R.id.text_rate));
    }

    private String go(YaohaolaMainActivity activity) {
        // Remembering the current dialog lets the wait tell a new result dialog from an old one,
        // so go can be called repeatedly.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.button_go).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_message))
                .getText().toString();
    }

    @Test
    public void goShowsResultAndStoresLicenceOfDrawn() {
        YaohaolaMainActivity activity = open(
                new ContactCard("张三", "1234567890123", "个人", "普通", "2015/03", "0"),
                new ContactCard("李四", "9876543210987", "个人", "新能源", "2016/01", "0"));
        // The first spinner entry is the later-stored applicant, who is drawn here; position 1,
        // the other applicant, is not.
        assertTrue(go(activity).contains("李四在2026年06期中签啦"));
        select(activity, R.id.spinner_person, 1);
        assertTrue(go(activity).contains("张三在2026年06期没有中签"));
        MyDatabase db = db();
        // Row 0 is the drawn applicant and gets the asserted licence value; the applicant who was
        // not drawn keeps "0".
        assertEquals("202606", db.getContact().get(0).getLicence());
        assertEquals("0", db.getContact().get(1).getLicence());
        // The share button in the result dialog opens a popup window.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void goAfterLastApplicantDeletedOpensLogin() {
        YaohaolaMainActivity activity = open(
                new ContactCard("张三", "1234567890123", "个人", "普通", "2015/03", "0"));
        MyDatabase db = db();
        // The row is deleted after the activity has started, so the spinner still holds it until
        // the page reloads.
        db.deleteContact(db.getContact().get(0));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_main);
        // Leaving the page and coming back reloads the applicants; with none stored the spinner
        // offers a single add-applicant entry, and go then starts LoginActivity instead of
        // drawing.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        Spinner people = (Spinner) activity.findViewById(R.id.spinner_person);
        assertEquals("添加申请人", ((Map<?, ?>) people.getItemAtPosition(0)).get("name"));
        activity.findViewById(R.id.button_go).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline: it shows the toast during
        // setup, and the issue spinner keeps its loading entry.
        shadowOf(cm).setActiveNetworkInfo(null);
        YaohaolaMainActivity activity = Robolectric.setupActivity(YaohaolaMainActivity.class);
        assertTrue(ShadowToast.showedToast("网络状况不好，无法获取最新摇号期！"));
        assertEquals("正在获取数据...",
                ((Map<?, ?>) ((Spinner) activity.findViewById(R.id.spinner_issue)).getItemAtPosition(0)).get("issue"));
    }
}
