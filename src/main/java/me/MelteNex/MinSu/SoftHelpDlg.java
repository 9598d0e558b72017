/*
 * Displays help text loaded from a raw resource and closes when its button is clicked. ShowText
 * reads the whole resource into a byte array, decodes it and removes carriage returns, and shows a
 * fixed message if reading fails. UiSetTextSize then resizes the five static labels, the button
 * and the help text.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;

/**
 * 帮助对话框
 */
public class SoftHelpDlg extends Activity implements OnClickListener {
    private Button BtoClose;//关闭
    private TextView TxtHelp;//帮助信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.softhelp);
        BtoClose = findViewById(R.id.BtoHelpOk);
        BtoClose.setOnClickListener(this);

        TxtHelp = findViewById(R.id.TxtHelp);
        ShowText(R.raw.softreg, TxtHelp);
        UiSetTextSize();
    }

    @Override
    public void onClick(View v) {
        //关闭。
        if (v == BtoClose) {
            finish();
        }
    }

    /**
     * 显示文件特定的内容
     *
     * @param id 文件ID
     * @param m  显示文本框
     */
    private void ShowText(int id, TextView m) {
        try {
            InputStream is = this.getResources().openRawResource(id);
            byte[] buffer;
            // available() sizes the buffer to the bytes ready on the stream, plus 10 spare bytes
            // that stay zero after the read.
            buffer = new byte[is.available() + 10];
            //初始化字符串
            for (int i = buffer.length - 1; i >= 0; i--)
                buffer[i] = 0;
            is.read(buffer);
            // There is no trim here, so the spare zero bytes stay in the string as trailing
            // characters.
            String str = new String(buffer);
            str = str.replace("\r", "");
            //显示内容
            m.setText(str);
        } catch (Exception ex) {
            // Any exception from opening, sizing or reading ends up here and replaces the text
            // with the "file missing" message.
            m.setText("文件丢失，无法读取！");
        }
    }

    private void UiSetTextSize() {
        SharedPreferences pref = getSharedPreferences("xa_minsu", MODE_PRIVATE);
        int UiSize = pref.getInt("uisize", 5);//文字大小
        if (UiSize == 5)//正常字体
            return;
        // If the layout lacks one of these ids, findViewById returns null and the setTextSize call
        // below throws.
        TextView txtv1 = findViewById(R.id.TextViewShow0);
        TextView txtv2 = findViewById(R.id.TextViewShow1);
        TextView txtv3 = findViewById(R.id.TextViewShow2);
        TextView txtv4 = findViewById(R.id.TextViewShow3);
        TextView txtv5 = findViewById(R.id.TextViewShow4);
        txtv1.setTextSize(UiSize);
        txtv2.setTextSize(UiSize);
        txtv3.setTextSize(UiSize);
        txtv4.setTextSize(UiSize);
        txtv5.setTextSize(UiSize);
        BtoClose.setTextSize(UiSize);
        TxtHelp.setTextSize(UiSize);
    }
}
