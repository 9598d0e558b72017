/*
 * Asks for the startup password and returns Ret_PassWord_Ok or Ret_PassWord_Error to the caller.
 * The saved password is read from the "xa_minsu" preferences that SetDlg writes and is compared
 * with the trimmed input. The dialog closes after one attempt either way.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 输入启动密码对话框。
 */
public class InputPassDlg extends Activity implements OnClickListener {
    private EditText EdtPass;//启动密码输入编辑框
    private Button BtoOk;//确定密码
    private Button BtoCancel;//取消

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputpass);

        EdtPass = findViewById(R.id.EdtPassIn);
        BtoOk = findViewById(R.id.BtoOkPass);
        BtoCancel = findViewById(R.id.BtoCancelPass);
        BtoOk.setOnClickListener(this);
        BtoCancel.setOnClickListener(this);
        EdtPass.setText("");
        // Presetting the error result means leaving with the Back key counts as a failed entry.
        setResult(main.Ret_PassWord_Error, getIntent());//按返回键同取消。
        UiSetTextSize();
    }

    @Override
    public void onClick(View v) {
        //取消
        if (v == BtoCancel) {//取消
            setResult(main.Ret_PassWord_Error, getIntent());
            finish();
        }
        //确定。
        if (v == BtoOk) {//确定
            //取出密码。
            SharedPreferences pref = getSharedPreferences("xa_minsu", MODE_PRIVATE);
            // When no password has been saved, the input is checked against this default instead.
            String chPass = pref.getString("chpass", "12");//已保存的启动密码。

            String chInPass = EdtPass.getText().toString().trim();//输入密码框的值
            // An exact, case-sensitive match is required; leading and trailing spaces in the input
            // were already removed by trim.
            if (chPass.compareTo(chInPass) != 0) {
                Toast.makeText(InputPassDlg.this, "启动密码错误！", Toast.LENGTH_SHORT).show();
                setResult(main.Ret_PassWord_Error, getIntent());
            } else {//密码正确。
                setResult(main.Ret_PassWord_Ok, getIntent());
            }
            // Closes on both outcomes, so any retry has to come from the caller opening this
            // dialog again.
            finish();
        }
    }

    private void UiSetTextSize() {
        SharedPreferences pref = getSharedPreferences("xa_minsu", MODE_PRIVATE);
        int UiSize = pref.getInt("uisize", 5);//文字大小
        if (UiSize == 5)//正常字体
            return;
        TextView txtv = findViewById(R.id.TextViewPassWord);
        txtv.setTextSize(UiSize);
        BtoOk.setTextSize(UiSize);
        EdtPass.setTextSize(UiSize);
        BtoCancel.setTextSize(UiSize);
    }
}
