/*
 * Edits the two shared settings, interface font size and startup password, which are stored in the
 * "xa_minsu" preferences that the other dialogs read. onCreate fills the size spinner and loads
 * the current values. Clicking the set button writes them back in one commit, or saves nothing if
 * the password is enabled but left empty.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 系统设置对话框。
 */
public class SetDlg extends Activity implements OnClickListener {
    private CheckBox ChkPassWord; //启动密码
    private EditText EdtPassWord;//启动密码输入框
    private Button BtoSet;//系统设置
    private Button BtoCancel;//取消。

    private Spinner SpnUiFontSize;//ui文字大小

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        EdtPassWord = findViewById(R.id.EdtPassWord);
        ChkPassWord = findViewById(R.id.ChkPassWord);
        BtoSet = findViewById(R.id.BtoSet);
        BtoCancel = findViewById(R.id.BtoCancel);

        BtoSet.setOnClickListener(this);
        BtoCancel.setOnClickListener(this);

        //ui文字大小
        SpnUiFontSize = findViewById(R.id.SpnUiFontSize);
        ArrayAdapter<String> adapterUiFontSize = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterUiFontSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterUiFontSize.add("默认");
        // Adds entries 6号 through 100号; with 默认 that gives 96 items at positions 0..95.
        for (int i = 6; i <= 100; i++) {
            adapterUiFontSize.add(String.format("%d号", i));
        }
        SpnUiFontSize.setAdapter(adapterUiFontSize);

        //取值
        SharedPreferences pref = getSharedPreferences("xa_minsu", MODE_PRIVATE);
        // Stored size = position + 5. Position 0 (默认) maps to 5, which every UiSetTextSize treats
        // as "keep default", and position 1 maps to 6.
        SpnUiFontSize.setSelection(pref.getInt("uisize", 5) - 5);

        //启动密码
        ChkPassWord.setChecked(pref.getBoolean("bpass", false)); //启动密码启用
        if (ChkPassWord.isChecked()) {
            // The saved password is shown only while the option is enabled.
            EdtPassWord.setText(pref.getString("chpass", "123456"));
        } else
            EdtPassWord.setText("");
        UiSetTextSize();
    }

    @Override
    public void onClick(View v) {
        //取消。
        if (v == BtoCancel) {
            finish();
        }

        //设置系统。
        if (v == BtoSet) {
            SharedPreferences pref = SetDlg.this.getSharedPreferences("xa_minsu", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            //ui文字大小
            int iUiFontSize = SpnUiFontSize.getSelectedItemPosition();
            // Example: choosing 12号 at position 7 stores 12.
            editor.putInt("uisize", iUiFontSize + 5);


            //启动密码。
            editor.putBoolean("bpass", ChkPassWord.isChecked());
            // When the password is disabled only the flag changes, and the old "chpass" value
            // stays in the preferences.
            if (ChkPassWord.isChecked())
            //启用密码，那么密码不能为空串。
            {
                String strPass = EdtPassWord.getText().toString().trim();
                if (strPass.length() < 1) {
                    Toast.makeText(SetDlg.this, "请输入启动密码！", Toast.LENGTH_LONG).show();
                    // Returning before commit also discards the font size put above, and the
                    // dialog stays open.
                    return;
                }
                editor.putString("chpass", strPass);
            }
            // commit writes synchronously, so the next screen that reads these keys sees the new
            // values.
            editor.commit();
            finish();
        }
    }

    private void UiSetTextSize() {
        SharedPreferences pref = getSharedPreferences("xa_minsu", MODE_PRIVATE);
        int UiSize = pref.getInt("uisize", 5);//文字大小
        if (UiSize == 5)//正常字体
            return;
        TextView txtv = findViewById(R.id.TextViewUiFont);
        txtv.setTextSize(UiSize);
        ChkPassWord.setTextSize(UiSize);
        EdtPassWord.setTextSize(UiSize);
        BtoSet.setTextSize(UiSize);
        BtoCancel.setTextSize(UiSize);
    }
}
