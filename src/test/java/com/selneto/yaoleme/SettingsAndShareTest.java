/*
 * Robolectric tests of the main activity's settings panel and share board. Toggled checkboxes must
 * survive a freshly built activity. The update, rate and feedback rows must answer with a toast or
 * a dialog. A share must succeed only for a client whose package is installed.
 */
package com.selneto.yaoleme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.selneto.yaoleme.utils.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsAndShareTest extends AppTestBase {

    @Test
    public void settingsPersistAndAnswer() {
        YaohaolaMainActivity activity = Robolectric.setupActivity(YaohaolaMainActivity.class);
        assertEquals("1.0", text(activity, R.id.text_app_version));
        // Both boxes start checked, so one click each turns auto-update and push off.
        activity.findViewById(R.id.checkbox_update).performClick();
        activity.findViewById(R.id.checkbox_push).performClick();
        assertEquals("关", text(activity, R.id.text_auto_update));
        // A second activity is built from scratch, so its boxes and labels show what was stored,
        // not what the first activity's views hold.
        YaohaolaMainActivity again = Robolectric.setupActivity(YaohaolaMainActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox_update)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox_push)).isChecked());
        assertEquals("关", text(again, R.id.text_push));
        assertFalse(MyApplication.getAutoUpdate());

        // The update agent stub reports status 1 whenever a network is present, so the check
        // answers that the current version is already the newest.
        again.findViewById(R.id.container_check_for_update).performClick();
        assertEquals("当前版本已经是最新版了!", ShadowToast.getTextOfLatestToast());
        // From here on, starting an activity that nothing installed resolves throws, as on a
        // device. The rate row's market intent therefore fails and its sorry toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        again.findViewById(R.id.container_rate).performClick();
        assertEquals("Sorry，摇号君没能打开APP市场 !", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.container_feedback).performClick();
        // The feedback row opens the stub FeedbackAgent's form, which is an AlertDialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareGoesOnlyToInstalledClients() {
        // Only a WeChat package is installed and no QQ package is, so the QQ button is expected to
        // ask for QQ to be installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        YaohaolaMainActivity activity = Robolectric.setupActivity(YaohaolaMainActivity.class);
        activity.findViewById(R.id.container_share).performClick();
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.qq).performClick();
        assertEquals("请先安装最新版QQ客户端", ShadowToast.getTextOfLatestToast());
        // The Moments share goes through the social service stub, which reports success only when
        // the content last set is for that platform. After the share the board is expected to be
        // dismissed.
        board.getContentView().findViewById(R.id.wechat_circle).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(board.isShowing());
    }
}
