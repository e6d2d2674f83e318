/*
 * Tests LoginActivity, which shows AuthFragment while logged out and InfoFragment while logged in.
 * Logging in against StubServer is checked through AuthUtils state, the applicant row it stores
 * and the two alarms it schedules. The info page is checked for refreshing, and exit for clearing
 * all three. The last test feeds raw server answers to AuthUtils parsers directly.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selneto.yaoleme.beans.ContactCard;
import com.selneto.yaoleme.fragment.AuthFragment;
import com.selneto.yaoleme.fragment.InfoFragment;
import com.selneto.yaoleme.userauth.AuthUtils;
import com.selneto.yaoleme.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class LoginTest extends AppTestBase {

    private static LoginActivity open() {
        // Passes the same landResId extra that the main activity's login menu item sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("landResId", MyApplication.getLandResourceId());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static Fragment shown(LoginActivity activity) {
        // The fragment in this container tells which of the two screens is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_auth);
    }

    private static void login(LoginActivity activity, String mobile, String password) {
        ((EditText) activity.findViewById(R.id.edit_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edit_password)).setText(password);
        // The click only starts the request; callers poll for the asynchronous result.
        activity.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void goodPasswordShowsInfoAndStoresApplicant() {
        final LoginActivity activity = open();
        assertTrue(shown(activity) instanceof AuthFragment);
        login(activity, "13800000001", "pass1234");
        // A successful login swaps in InfoFragment once the answer arrives, so the test polls
        // instead of asserting at once.
        idleUntil(() -> shown(activity) instanceof InfoFragment);
        assertTrue(AuthUtils.getLoginStatus());
        // Login stores the account's applicant as one row, with licence "0".
        assertEquals(1, db().getContact().size());
        ContactCard card = db().getContact().get(0);
        assertEquals("张三 1234567890123 个人 普通 2015/03 0", card.getName() + " " + card.getApplyId()
                + " " + card.getType() + " " + card.getMetric() + " " + card.getBeginDate() + " " + card.getLicence());
        // The expiry reminder and the draw-result check are scheduled.
        assertEquals(2, alarms().size());
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        final LoginActivity activity = open();
        login(activity, "13800000001", "wrong");
        final View progress = activity.findViewById(R.id.progress_bar);
        // The progress bar shows as soon as the request starts and is hidden once the rejection
        // arrives. After that the screen, login status and database are all unchanged.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(() -> progress.getVisibility() == View.GONE);
        assertTrue(shown(activity) instanceof AuthFragment);
        assertFalse(AuthUtils.getLoginStatus());
        assertTrue(db().getContact().isEmpty());
    }

    private static void waitForRefresh() {
        // Both update toasts must appear; resetting afterwards makes the next wait need fresh
        // toasts instead of passing on old ones.
        idleUntil(() -> ShadowToast.showedToast("个人信息更新成功") && ShadowToast.showedToast("配置指标更新成功"));
        ShadowToast.reset();
    }

    @Test
    public void infoPageShowsRefreshesAndExits() {
        final LoginActivity first = open();
        login(first, "13800000002", "lucky888");
        idleUntil(() -> shown(first) instanceof InfoFragment);
        // A login leads to a refresh, and its toasts must be consumed before the next wait.
        waitForRefresh();

        // Login status persists, so a new LoginActivity opens straight on InfoFragment.
        LoginActivity activity = open();
        assertTrue(shown(activity) instanceof InfoFragment);
        assertEquals("李四", ((TextView) activity.findViewById(R.id.text_username)).getText().toString());
        assertEquals("中签倍率: 1", ((TextView) activity.findViewById(R.id.text_beilv)).getText().toString());
        assertEquals("有效截止日期: 2027年1月31日",
                ((TextView) activity.findViewById(R.id.text_confirm_limit)).getText().toString());
        assertEquals("审核失败理由: 证件已过期",
                ((TextView) activity.findViewById(R.id.text_failed_reason)).getText().toString());
        // Opening the info page refreshes by itself, and the floating button triggers another
        // refresh.
        waitForRefresh();
        activity.findViewById(R.id.button_float_refresh).performClick();
        waitForRefresh();
        // The refresh updates the existing row instead of adding one, and sets its licence to "1".
        assertEquals(1, db().getContact().size());
        assertEquals("1", db().getContact().get(0).getLicence());

        // Exit finishes the activity, clears login status and cancels both alarms, so the next
        // LoginActivity opens on AuthFragment.
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());
        assertFalse(AuthUtils.getLoginStatus());
        assertEquals(0, alarms().size());
        assertTrue(shown(open()) instanceof AuthFragment);
    }

    @Test
    public void upArrowCloses() {
        LoginActivity activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void siteAnswersAreParsedAndStored() {
        // An answer with success false, and one that is not JSON, both return false.
        assertFalse(AuthUtils.handleAuthResponse("{\"success\":false,\"msg\":\"手机号或密码错误\"}"));
        assertFalse(AuthUtils.handleUserInfoResponse("<html>"));
        assertTrue(AuthUtils.handleAuthResponse("{\"success\":true,\"serialNumber\":\"s-1\"}"));
        assertEquals("s-1", AuthUtils.getSerialNumber());
        // A one-character applyCode is rejected, while a 13-digit one is accepted. The numeric
        // ballotCount comes back as the string "25". The confirmLimit loses its zero padding and
        // is reformatted, so month 06 becomes 6. A JSON null failedReason is read as the string
        // "null".
        assertFalse(AuthUtils.handleApplyInfoResponse("{\"success\":true,\"applyCode\":\"1\"}"));
        assertTrue(AuthUtils.handleApplyInfoResponse("{\"success\":true,\"applyCode\":\"1234567890123\","
                + "\"regType\":\"普通小客车\",\"ballotCount\":25,\"applyStatus\":\"审核通过\","
                + "\"confirmStatus\":\"否\",\"confirmLimit\":\"2027-06-30\",\"failedReason\":null}"));
        assertEquals("25", AuthUtils.getBallotCount());
        assertEquals("2027年6月30日", AuthUtils.getConfirmLimit());
        assertEquals("null", AuthUtils.getFailedReason());
    }
}
