/*
 * Robolectric tests of SoftRegDlg, opened through main's menu, covering the serial number,
 * registration-code input and the storage-permission request. External storage is marked mounted
 * before each test. The first test grants the write permission before main starts and expects a
 * 12-digit serial. Without that grant, the dialog asks for the permission instead of showing the
 * serial.
 */
package me.MelteNex.MinSu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.ClipboardManager;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 注册：系列号、注册号的检查与存储权限，从 main 的菜单“注册”进入 SoftRegDlg。
 */
@RunWith(RobolectricTestRunner.class)
public class RegTest {

    /**
     * The single permission the dialog requests, used both to grant it and to compare the request.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static SoftRegDlg openReg(main m) {
        Intent it = StartTest.pickMenu(m, R.id.btoM4);
        // The default of true means a missing reg extra would fail, so the menu must pass reg as
        // false explicitly.
        assertFalse(it.getBooleanExtra("reg", true));
        return Robolectric.buildActivity(SoftRegDlg.class, it).setup().get();
    }

    private static void ok(SoftRegDlg dlg, String code) {
        ((EditText) dlg.findViewById(R.id.EdtRegNum)).setText(code);
        dlg.findViewById(R.id.BtoRegOk).performClick();
    }

    @Test
    public void serialIsKeptAndWrongCodesAreRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        main m = StartTest.startMain();
        String sn = main.m_chkSoft.Fsoftsn;
        assertTrue(sn, sn.matches("\\d{12}"));
        SoftRegDlg dlg = openReg(m);
        assertEquals(sn, ((EditText) dlg.findViewById(R.id.EdtSerNum)).getText().toString());

        ClipboardManager clip = (ClipboardManager) dlg.getSystemService(SoftRegDlg.CLIPBOARD_SERVICE);
        dlg.findViewById(R.id.BtoSerCopy).performClick();
        assertEquals(sn, clip.getText().toString());
        // The pasted text must be trimmed. The resulting 14-digit code still draws the prompt to
        // enter a code.
        clip.setText(" 12345678901234 ");
        dlg.findViewById(R.id.BtoRegPaste).performClick();
        assertEquals("12345678901234", ((EditText) dlg.findViewById(R.id.EdtRegNum)).getText().toString());
        dlg.findViewById(R.id.BtoRegOk).performClick();
        assertEquals("请输入注册号。", ShadowToast.getTextOfLatestToast());
        // A code that contains a letter is refused with the digits-only prompt, and the dialog
        // stays open.
        ok(dlg, "12345678901234a");
        assertEquals("请输入数字。", ShadowToast.getTextOfLatestToast());
        assertFalse(dlg.isFinishing());

        // Fifteen ones return Ret_RegOk with reg still false, so main's title keeps the
        // unregistered text.
        ok(dlg, "111111111111111");
        assertEquals(main.Ret_RegOk, shadowOf(dlg).getResultCode());
        assertFalse(shadowOf(dlg).getResultIntent().getBooleanExtra("reg", true));
        StartTest.handBack(m, dlg);
        assertEquals("玄奥民俗预测2.3未注册！", m.getTitle().toString());

        // 注册文件仍是未设置的注册码；再次启动系列号不变
        byte[] six = new byte[15];
        // The expected file contents are fifteen bytes, each with the value 6.
        java.util.Arrays.fill(six, (byte) 6);
        assertArrayEquals(six, Files.readAllBytes(new File(m.getFilesDir(), "reg.dat").toPath()));
        // A second start must load the same serial and a code of fifteen 6 characters.
        StartTest.startMain();
        assertEquals(sn, main.m_chkSoft.Fsoftsn);
        assertEquals("666666666666666", main.m_chkSoft.Fregcode);
    }

    @Test
    public void permissionIsAskedAndGrantedMeansRestart() {
        main m = StartTest.startMain();
        SoftRegDlg dlg = openReg(m);
        assertEquals("请打开需要的权限！", ((EditText) dlg.findViewById(R.id.EdtSerNum)).getText().toString());
        // Requests are matched by the dialog's request code 1314, which the result calls below
        // reuse.
        assertEquals(1314, shadowOf(dlg).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMS, shadowOf(dlg).getLastRequestedPermission().requestedPermissions);

        dlg.onRequestPermissionsResult(1314, PERMS, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有开启存储权限，将影响软件注册！", ShadowToast.getTextOfLatestToast());
        assertFalse(dlg.isFinishing());

        // The permission is granted before the granted result is delivered, so the dialog sees the
        // same state a real grant would leave.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        dlg.onRequestPermissionsResult(1314, PERMS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("已经开启存储权限，请重启软件！", ShadowToast.getTextOfLatestToast());
        StartTest.handBack(m, dlg);
        // Handing the dialog's result back makes main finish, so the user has to restart the app.
        assertTrue(m.isFinishing());
    }
}
