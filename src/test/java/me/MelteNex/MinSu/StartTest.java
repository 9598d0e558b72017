/*
 * Shared helpers that every test class uses to drive the app as a user would, plus checks of
 * main's startup state. main is opened from the launch intent resolved from the manifest. Child
 * results go back through Robolectric's receiveResult, and menu items are reached by clicking
 * through CusMenuDlg.
 */
package me.MelteNex.MinSu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 由启动器意图打开 main。README 的启动命令运行此类。
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** 与启动器一样，由清单解析出的启动意图打开主界面。 */
    static main startMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent it = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry does not point at main.
        assertEquals(main.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(main.class, it).setup().get();
    }

    /** 把子界面的结果交回父界面。 */
    static void handBack(Activity parent, Activity child) {
        // The child's own intent identifies the pending request, so Robolectric delivers the code
        // and data to the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** 在 main 按“菜单”，再按菜单项 btoId，返回 main 随后打开的界面意图（没有则为 null）。 */
    static Intent pickMenu(main m, int btoId) {
        m.findViewById(R.id.BtoMenu).performClick();
        Intent menuIntent = shadowOf(m).getNextStartedActivity();
        CusMenuDlg menu = Robolectric.buildActivity(CusMenuDlg.class, menuIntent).setup().get();
        menu.findViewById(btoId).performClick();
        handBack(m, menu);
        // The menu's result may make main start another screen, and that intent or null is
        // returned.
        return shadowOf(m).getNextStartedActivity();
    }

    @Test
    public void startsWithSevenSetsAndUnregisteredTitle() {
        main m = startMain();
        Spinner spn = m.findViewById(R.id.SpnQianStyle);
        assertEquals(7, spn.getCount());
        // With no saved choice, position 2 is selected.
        assertEquals(2, spn.getSelectedItemPosition());
        assertEquals("观音灵签　　", spn.getSelectedItem());
        assertEquals("诸葛灵感神卦", spn.getItemAtPosition(6));
        assertEquals("玄奥民俗预测2.3未注册！", m.getTitle().toString());
        // The serial-number failure toast must have appeared at some point, while the last toast
        // must be the startup info string.
        assertTrue(ShadowToast.showedToast("无法取得软件系列号,软件无法使用!"));
        assertEquals(m.getString(R.string.Id_StartInfo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSetIsSelected() {
        // A saved selQian value overrides the default selection when main starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("xa_minsu", 0)
                .edit().putInt("selQian", 4).commit();
        Spinner spn = startMain().findViewById(R.id.SpnQianStyle);
        assertEquals(4, spn.getSelectedItemPosition());
    }
}
