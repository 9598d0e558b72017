/*
 * Robolectric tests of drawing a lot and throwing cups, starting from main's draw button. openChou
 * picks a lot set on main and builds ChouQianDlg from the started intent. draw runs its shaking
 * timer for 300 ms, and ZhiBeiDlg is built from the intent ChouQianDlg starts. Results flow back
 * child to parent through StartTest.handBack until main shows the lot text. The cup test is driven
 * by random outcomes, so it repeats draws until it has seen both a failed and a passed throw.
 */
package me.MelteNex.MinSu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 求签、掷杯，从 main 的求签按钮开始。
 */
@RunWith(RobolectricTestRunner.class)
public class QianTest {

    /**
     * Titles of the seven sets in spinner order, padded with ideographic spaces to six characters.
     * strip removes the padding because U+3000 counts as whitespace.
     */
    private static final String[] NAMES = {"关帝灵签　　", "黄大仙灵签　", "观音灵签　　", "妈祖灵签　　",
            "诸葛神签　　", "金钱神课　　", "诸葛灵感神卦"};
    /**
     * Lot count per set, in the same order as NAMES. For example, set 4 lists 384 lots from 第1签 to
     * 第384签.
     */
    private static final int[] COUNTS = {100, 100, 100, 60, 384, 32, 64};

    /** 在 main 选签类后按“求签”，打开 ChouQianDlg。 */
    private ChouQianDlg openChou(main m, int set) {
        ((Spinner) m.findViewById(R.id.SpnQianStyle)).setSelection(set);
        m.findViewById(R.id.BtoQiuCe).performClick();
        return Robolectric.buildActivity(ChouQianDlg.class, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    /** 抽签：开始摇签，过 300 毫秒再按一次停止。 */
    private static void draw(ChouQianDlg dlg) {
        Button chou = dlg.findViewById(R.id.BtoRunQian);
        chou.performClick();
        // The first click starts shaking and relabels the button. The looper is then advanced 300
        // ms so the timer runs before the second click stops it.
        assertEquals("停止", chou.getText().toString());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        chou.performClick();
    }

    private static String shown(main m) {
        return ((TextView) m.findViewById(R.id.TxtShowQian)).getText().toString();
    }

    @Test
    public void eachSetOpensWithItsLotsAndShowsItsText() {
        main m = StartTest.startMain();
        for (int set = 0; set < 7; set++) {
            ChouQianDlg dlg = openChou(m, set);
            assertEquals(NAMES[set], dlg.getTitle().toString());
            Spinner lots = dlg.findViewById(R.id.SpnQian);
            assertEquals(COUNTS[set], lots.getCount());
            // 关帝、妈祖从第0签起，其它从第1签起
            int first = (set == 0 || set == 3) ? 0 : 1;
            assertEquals("第" + first + "签", lots.getItemAtPosition(0));
            assertEquals("第" + (COUNTS[set] - 1 + first) + "签", lots.getItemAtPosition(COUNTS[set] - 1));
            draw(dlg);
            dlg.findViewById(R.id.BtoJieQian).performClick();
            StartTest.handBack(m, dlg);
            // 未注册只能看下标为1的签
            String name = NAMES[set].strip();
            // The lot at index 1 is first+1, so set 0 shows 第1签 and set 1 shows 第2签, matching the
            // toast's 第2签.
            assertTrue(shown(m), shown(m).startsWith(name + "第" + (first + 1) + "签"));
            assertEquals("未注册，只能看第2签。", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void drawStopsOnAToastedLotAndCloseShowsNothing() {
        main m = StartTest.startMain();
        ChouQianDlg dlg = openChou(m, 1);
        Button jie = dlg.findViewById(R.id.BtoJieQian);
        Button chou = dlg.findViewById(R.id.BtoRunQian);
        assertFalse(jie.isEnabled());
        draw(dlg);
        // After stopping, draw is disabled and explain is enabled, and the toast names the lot the
        // spinner landed on.
        assertFalse(chou.isEnabled());
        assertTrue(jie.isEnabled());
        Spinner lots = dlg.findViewById(R.id.SpnQian);
        assertEquals(lots.getSelectedItem(), ShadowToast.getTextOfLatestToast());
        // Reset restores the draw label and the enabled states, so a new draw can start.
        dlg.findViewById(R.id.BtoReSet).performClick();
        assertEquals("抽签", chou.getText().toString());
        assertTrue(chou.isEnabled());
        assertFalse(jie.isEnabled());
        dlg.findViewById(R.id.BtoCloseChou).performClick();
        // Closing returns RESULT_CANCELED, and main then shows no lot text.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dlg).getResultCode());
        StartTest.handBack(m, dlg);
        assertEquals("", shown(m));
    }

    @Test
    public void cupsMustAllBeShengBei() {
        main m = StartTest.startMain();
        ChouQianDlg dlg = openChou(m, 2);
        ((Spinner) dlg.findViewById(R.id.SpnZhiBei)).setSelection(2);
        boolean failed = false;
        boolean passed = false;
        // At most 200 rounds are run, so the test ends even if one outcome never comes; the final
        // assertion then fails.
        for (int n = 0; n < 200 && !(failed && passed); n++) {
            draw(dlg);
            dlg.findViewById(R.id.BtoJieQian).performClick();
            Intent zhiIntent = shadowOf(dlg).getNextStartedActivity();
            ZhiBeiDlg zhi = Robolectric.buildActivity(ZhiBeiDlg.class, zhiIntent).setup().get();
            assertEquals("连掷2次圣杯才算灵签", ((TextView) zhi.findViewById(R.id.TxtShowBei)).getText().toString());
            Button bto = zhi.findViewById(R.id.BtoZhiBei);
            // Cups are thrown until a throw disables the button or enough sheng-bei turn it into
            // the view-lot button.
            while (bto.isEnabled() && !bto.getText().toString().equals("查看灵签")) {
                bto.performClick();
            }
            String said = ((TextView) zhi.findViewById(R.id.TxtCountBei)).getText().toString();
            if (!bto.isEnabled()) {
                // 笑杯或阴杯：只能取消，ChouQianDlg 重来
                assertTrue(said, said.startsWith("笑杯") || said.startsWith("阴杯"));
                failed = true;
                zhi.findViewById(R.id.BtoCancelBei).performClick();
                StartTest.handBack(dlg, zhi);
                // After the cancel is handed back, ChouQianDlg must be ready for a new draw again.
                assertEquals("抽签", ((Button) dlg.findViewById(R.id.BtoRunQian)).getText().toString());
                assertFalse(dlg.findViewById(R.id.BtoJieQian).isEnabled());
            } else if (!passed) {
                assertEquals("掷得2次圣杯，此签可用！抽得灵签!", said);
                passed = true;
                bto.performClick();
                StartTest.handBack(dlg, zhi);
                // The ZhiBeiDlg result reaches ChouQianDlg, and its result carries a zhiNum of 2
                // on to main.
                assertEquals(2, shadowOf(dlg).getResultIntent().getIntExtra("zhiNum", 0));
                StartTest.handBack(m, dlg);
                assertTrue(shown(m).startsWith("观音灵签第2签"));
                // 下次求签仍是两次圣杯
                dlg = openChou(m, 2);
                assertEquals(2, ((Spinner) dlg.findViewById(R.id.SpnZhiBei)).getSelectedItemPosition());
            }
        }
        assertTrue(failed && passed);
    }
}
