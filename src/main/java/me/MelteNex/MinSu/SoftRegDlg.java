/*
 * Shows the software serial number, accepts a registration code and reports the outcome to the
 * caller. The "reg" extra decides whether the fields show a registered marker or the serial from
 * main.m_chkSoft. The OK button checks that the code has 15 digits, runs the three checks of
 * main.m_chkSoft and returns Ret_RegOk with the updated flag. Copy and paste buttons move text
 * through the clipboard. A storage permission request at startup can end the dialog with
 * Ret_ExitApp once it is granted.
 */
package me.MelteNex.MinSu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

/**
 * 软件注册对话框
 */
public class SoftRegDlg extends Activity implements OnClickListener {
    private EditText EdtSer;//序列号
    private EditText EdtReg;//注册码
    private Button BtoClose;//关闭
    private Button BtoOk;//确定
    private Button BtoCopy;//复制序列号
    private Button BtoPaste;//粘贴注册码
    private TextView TxtSoftReg;//软件注册标题
    /**
     * Starts from the caller's "reg" extra and becomes true only after a successful registration
     * in onClick.
     */
    private boolean m_bFlag;//软件是否注册

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.softreg);
        setTitle("玄奥民俗预测 2.3.50");
        m_bFlag = getIntent().getBooleanExtra("reg", false);
        BtoOk = findViewById(R.id.BtoRegOk);
        BtoClose = findViewById(R.id.BtoRegClose);
        EdtSer = findViewById(R.id.EdtSerNum);
        EdtReg = findViewById(R.id.EdtRegNum);

        BtoCopy = findViewById(R.id.BtoSerCopy);
        BtoPaste = findViewById(R.id.BtoRegPaste);

        BtoOk.setOnClickListener(this);
        BtoClose.setOnClickListener(this);

        BtoCopy.setOnClickListener(this);
        BtoPaste.setOnClickListener(this);

        // Already registered: both fields show a marker instead of the serial and the code.
        if (m_bFlag) {
            EdtSer.setText("已注册");
            EdtReg.setText("已注册");
        } else {
            EdtSer.setText(main.m_chkSoft.Fsoftsn);
            EdtReg.setText("");
        }
        TxtSoftReg = findViewById(R.id.TxtSoftReg);
        TxtSoftReg.setText("");

        UiSetTextSize();

        // Runs after the fields are filled, so a missing permission replaces the shown serial with
        // a prompt.
        if (!CheckStoragePermission()) {
            EdtSer.setText("请打开需要的权限！");
        }
    }

    /**
     * 显示文件特定的内容
     *
     * @param id 文件ID
     * @param m  显示文本框
     */
    @SuppressWarnings("unused")
    private void ShowText(int id, TextView m) {
        try {
            InputStream is = this.getResources().openRawResource(id);
            byte[] buffer;
            buffer = new byte[is.available() + 10];
            //初始化字符串
            for (int i = buffer.length - 1; i >= 0; i--) {
                buffer[i] = 0;
            }
            is.read(buffer);
            String str = new String(buffer);
            str = str.replace("\r", "");
            //显示内容
            m.setText(str);
        } catch (Exception ex) {
            m.setText("文件丢失，无法读取！");
        }
    }

    @Override
    public void onClick(View v) {
        //关闭
        if (v == BtoClose) {
            // Close always reports RESULT_CANCELED, so the caller gets no registration flag back.
            setResult(RESULT_CANCELED);
            finish();
        }
        //序列号复制
        if (v == BtoCopy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies whatever EdtSer currently shows, which may be the registered marker or the
            // permission prompt.
            clipboard.setText(EdtSer.getText().toString());
            Toast.makeText(this, "系列号复制完成！", Toast.LENGTH_LONG).show();
        }
        //注册码粘贴
        if (v == BtoPaste) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            CharSequence clipText = clipboard.getText();
            //剪贴板为空时不粘贴
            if (clipText != null) {
                // Trimmed so that spaces or line breaks around a pasted code do not break the
                // 15-character length check.
                String strRegCod = clipText.toString().trim();
                EdtReg.setText(strRegCod);
            }
        }
        //确定
        if (v == BtoOk) {
            // For an already registered user, OK just closes and nothing is checked again.
            if (m_bFlag) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            //验证注册码
            String strReg = EdtReg.getText().toString().trim();
            // The code needs exactly 15 characters, each in 0..9. For example, "123456789012345"
            // passes this step, while "12345678901234a" gets the digits toast and the dialog stays
            // open.
            if (strReg.length() == 15) {//注册号为15位
                for (int i = 0; i < 15; i++) {
                    if (strReg.charAt(i) < '0' || strReg.charAt(i) > '9') {
                        Toast.makeText(this, "请输入数字。", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The three checks take no arguments, so the code is handed to the shared checker
                // first.
                main.m_chkSoft.Fregcode = strReg;
                //验证
                if (main.m_chkSoft.ChkNumA())
                    if (main.m_chkSoft.ChkNumB())
                        if (main.m_chkSoft.ChkNumC()) {
                            main.m_chkSoft.WriteRegCode(strReg);
                            m_bFlag = true;
                            Toast.makeText(this, "注册成功！", Toast.LENGTH_LONG).show();
                        }
                // This is reached whether or not the checks passed, so the caller has to read the
                // "reg" extra rather than treat Ret_RegOk as success.
                Intent intent = getIntent();
                //是否注册
                intent.putExtra("reg", m_bFlag);
                setResult(main.Ret_RegOk, intent);
                finish();
            } else {
                Toast.makeText(this, "请输入注册号。", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void UiSetTextSize() {
        SharedPreferences pref = getSharedPreferences("xa_minsu", MODE_PRIVATE);
        int UiSize = pref.getInt("uisize", 5);//文字大小
        if (UiSize == 5)//正常字体
            return;

        TextView txtv1 = findViewById(R.id.TextViewXiLieHao);
        TextView txtv2 = findViewById(R.id.TextViewZhuCeHao);

        txtv1.setTextSize(UiSize);
        txtv2.setTextSize(UiSize);
        TxtSoftReg.setTextSize(UiSize);
        BtoOk.setTextSize(UiSize);
        BtoClose.setTextSize(UiSize);
        EdtSer.setTextSize(UiSize);
        EdtReg.setTextSize(UiSize);
        BtoCopy.setTextSize(UiSize);
        BtoPaste.setTextSize(UiSize);
    }


    /**
     * 检测是否获取权限
     *
     * @return true，已获取。false，未获取。
     */
    private boolean CheckStoragePermission() {
        //检测权限情况
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {//未授权。

            // 1314 is the request code that onRequestPermissionsResult matches on.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1314);
            // Returns false right after asking, before the user answers; the answer arrives later
            // in onRequestPermissionsResult.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1314) {
            //注册存储权限
            boolean bGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!bGranted)
                Toast.makeText(this, "没有开启存储权限，将影响软件注册！", Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
                //结束程序
                setResult(main.Ret_ExitApp, getIntent());
                finish();
            }
        }
    }
}
