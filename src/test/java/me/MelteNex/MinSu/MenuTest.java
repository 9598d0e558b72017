/*
 * Robolectric tests for the main screen's menu, walking its paths as a user would. Each test
 * either clicks a button or builds the next screen from the intent the previous one started, then
 * hands results back with the StartTest helpers. The settings test and the startup-password test
 * write to the same preferences file that the app reads, so their state decides what the next
 * started main shows. Unregistered builds are expected to refuse the picture and prophecy items
 * and to accept all the other menu entries.
 */
package me.MelteNex.MinSu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 菜单、设置、启动密码、推背图、古代预言、帮助、退出。
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Opens the app's private preferences (mode 0 is MODE_PRIVATE) so tests can seed or inspect
     * the keys that the settings screens write.
     */
    private static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("xa_minsu", 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name an explicit intent targets, so a test can check which screen a menu
     * item opened.
     */
    private static String opened(Intent it) {
        return it.getComponent().getClassName();
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        main m = StartTest.startMain();
        m.findViewById(R.id.BtoMenu).performClick();
        // The menu button only starts CusMenuDlg; the dialog has to be built from that started
        // intent to check its labels.
        CusMenuDlg menu = Robolectric.buildActivity(CusMenuDlg.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals("设置", text(menu, R.id.btoM1));
        assertEquals("帮助", text(menu, R.id.btoM5));

        // Each pickMenu call reopens the menu from scratch, so the items are checked independently
        // of one another.
        assertEquals(SetDlg.class.getName(), opened(StartTest.pickMenu(m, R.id.btoM1)));
        // 未注册：推背图、古代预言不能用
        for (int id : new int[]{R.id.btoM2, R.id.btoM3}) {
            // The toast record is cleared so the next assertion sees only the toast raised by this
            // item.
            ShadowToast.reset();
            assertNull(StartTest.pickMenu(m, id));
            assertEquals("未注册，无法使用此功能！", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(SoftRegDlg.class.getName(), opened(StartTest.pickMenu(m, R.id.btoM4)));
        assertEquals(SoftHelpDlg.class.getName(), opened(StartTest.pickMenu(m, R.id.btoM5)));
        // The return item closes the menu without starting anything and must leave main running.
        assertNull(StartTest.pickMenu(m, R.id.btoMenuRet));
        assertFalse(m.isFinishing());
    }

    @Test
    public void exitFinishesAndKeepsTheChosenSet() {
        ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
        ((Spinner) c.get().findViewById(R.id.SpnQianStyle)).setSelection(5);
        assertNull(StartTest.pickMenu(c.get(), R.id.btoMenuExit));
        assertTrue(c.get().isFinishing());
        // The full pause, stop and destroy lifecycle runs before a new main is started, and the
        // new main must show position 5 again.
        c.pause().stop().destroy();
        assertEquals(5, ((Spinner) StartTest.startMain().findViewById(R.id.SpnQianStyle)).getSelectedItemPosition());
    }

    @Test
    public void settingsAreSavedAndEveryScreenUsesTheSize() {
        SetDlg set = Robolectric.buildActivity(SetDlg.class).setup().get();
        Spinner size = set.findViewById(R.id.SpnUiFontSize);
        // Position 0 is the default entry and position 95 reads 100号, which fits item p being
        // (p+5)号 for p at least 1.
        assertEquals("默认", size.getItemAtPosition(0));
        assertEquals("100号", size.getItemAtPosition(95));
        ((CheckBox) set.findViewById(R.id.ChkPassWord)).setChecked(true);
        set.findViewById(R.id.BtoSet).performClick();
        // With the password box ticked and the password empty, saving is refused with a prompt, no
        // key is written and the screen stays open.
        assertEquals("请输入启动密码！", ShadowToast.getTextOfLatestToast());
        assertFalse(pref().contains("uisize") || pref().contains("bpass"));
        assertFalse(set.isFinishing());

        // Position 3 is 8号, following the p+5 pattern, so uisize is expected to be 8.
        size.setSelection(3);
        ((TextView) set.findViewById(R.id.EdtPassWord)).setText(" abc ");
        set.findViewById(R.id.BtoSet).performClick();
        assertTrue(set.isFinishing());
        // The default of 5 only matters if the key is missing, which would make the assertion
        // fail.
        assertEquals(8, pref().getInt("uisize", 5));
        assertTrue(pref().getBoolean("bpass", false));
        assertEquals("abc", pref().getString("chpass", ""));

        // The two arrays are paired by index: each screen with one of its text views that must
        // pick up the saved size.
        Class<?>[] screens = {main.class, ChouQianDlg.class, ZhiBeiDlg.class, CusMenuDlg.class, SetDlg.class,
                InputPassDlg.class, SoftRegDlg.class, SoftHelpDlg.class, TuiBeiDlg.class, OtherInfoDlg.class};
        int[] views = {R.id.BtoMenu, R.id.BtoReSet, R.id.TxtShowBei, R.id.btoMenuExit, R.id.TextViewUiFont,
                R.id.TextViewPassWord, R.id.TextViewXiLieHao, R.id.TextViewShow4, R.id.BtoNext, R.id.TxtShowTxt};
        for (int i = 0; i < screens.length; i++) {
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // The screen name is the failure message, so a mismatch reports which screen ignored
            // the size.
            assertEquals(screens[i].getName(), 8f, ((TextView) a.findViewById(views[i])).getTextSize(), 0.01f);
        }
        // A freshly built SetDlg must read the saved values back into its spinner and password
        // box.
        SetDlg again = Robolectric.buildActivity(SetDlg.class).setup().get();
        assertEquals("8号", ((Spinner) again.findViewById(R.id.SpnUiFontSize)).getSelectedItem());
        assertEquals("abc", text(again, R.id.EdtPassWord));
    }

    /** 启动密码为 abc 时启动 main，在 InputPassDlg 输入 pass 后按 btoId（0 为返回键），结果交回 main。 */
    private static main startWithPassword(String pass, int btoId) {
        // The preferences are written before main starts, so main opens InputPassDlg at launch and
        // the dialog can be built from that intent.
        pref().edit().putBoolean("bpass", true).putString("chpass", "abc").commit();
        main m = StartTest.startMain();
        InputPassDlg dlg = Robolectric.buildActivity(InputPassDlg.class, shadowOf(m).getNextStartedActivity()).setup().get();
        ((TextView) dlg.findViewById(R.id.EdtPassIn)).setText(pass);
        if (btoId == 0) {
            // A btoId of 0 stands for the back key instead of a button click.
            dlg.onBackPressed();
        } else {
            dlg.findViewById(btoId).performClick();
        }
        // The dialog's result is delivered to main, and main decides whether it keeps running.
        StartTest.handBack(m, dlg);
        return m;
    }

    @Test
    public void startupPasswordLetsOnlyTheRightOneIn() {
        // Only the stored password abc keeps main open. A wrong password, another string, cancel
        // or back all finish it.
        assertFalse(startWithPassword("abc", R.id.BtoOkPass).isFinishing());
        assertTrue(startWithPassword("abd", R.id.BtoOkPass).isFinishing());
        // This toast comes from the wrong-password run just before, and must be checked before the
        // next run.
        assertEquals("启动密码错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(startWithPassword("xa5471ktb", R.id.BtoOkPass).isFinishing());
        assertTrue(startWithPassword("abc", R.id.BtoCancelPass).isFinishing());
        assertTrue(startWithPassword("abc", 0).isFinishing());
    }

    @Test
    public void tuiBeiShowsSixtyPicturesAndWraps() {
        TuiBeiDlg t = Robolectric.buildActivity(TuiBeiDlg.class).setup().get();
        Spinner spn = t.findViewById(R.id.SpnSelTu);
        ImageButton img = t.findViewById(R.id.ImgTu);
        assertEquals("第60像", spn.getItemAtPosition(59));
        assertEquals("推背图第01像", text(t, R.id.TxtShowTu));
        // The image is matched by the drawable resource it was created from, so the first picture
        // must be t1.
        assertEquals(R.drawable.t1, shadowOf(img.getDrawable()).getCreatedFromResId());
        // Prev on picture 1 wraps to picture 60, and the Next click after it wraps back to 1.
        t.findViewById(R.id.BtoPrev).performClick();
        assertEquals("推背图第60像", text(t, R.id.TxtShowTu));
        assertEquals(R.drawable.t60, shadowOf(img.getDrawable()).getCreatedFromResId());
        t.findViewById(R.id.BtoNext).performClick();
        assertEquals("推背图第01像", text(t, R.id.TxtShowTu));
        spn.setSelection(29);
        // The spinner's selection callback is posted to the main looper, so the looper has to run
        // before the text and image change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("推背图第30像", text(t, R.id.TxtShowTu));
        assertEquals(R.drawable.t30, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void otherInfoShowsEachText() {
        OtherInfoDlg o = Robolectric.buildActivity(OtherInfoDlg.class).setup().get();
        Spinner spn = o.findViewById(R.id.SpnSelTxt);
        assertEquals(7, spn.getCount());
        // For every one of the seven entries, the text must start with the entry's title and a
        // newline, both after selection and after the view button redraws it.
        for (int i = 0; i < 7; i++) {
            String title = (String) spn.getItemAtPosition(i);
            spn.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(text(o, R.id.TxtShowTxt).startsWith(title + "\n"));
            ((TextView) o.findViewById(R.id.TxtShowTxt)).setText("");
            o.findViewById(R.id.BtoViewTxt).performClick();
            assertTrue(text(o, R.id.TxtShowTxt).startsWith(title + "\n"));
        }
    }

    @Test
    public void helpShowsItsText() {
        // Help is reached through the menu so the dialog is built from the intent main really
        // starts.
        Intent it = StartTest.pickMenu(StartTest.startMain(), R.id.btoM5);
        SoftHelpDlg h = Robolectric.buildActivity(SoftHelpDlg.class, it).setup().get();
        assertTrue(text(h, R.id.TxtHelp).startsWith("玄奥民俗预测使用说明\n"));
    }
}
