/*
 * Lets the user pick one of seven bundled text resources from a spinner and shows its contents. A
 * spinner selection and the view button both call ReadResTxt with the selected position.
 * ReadResTxt loads the raw resource into a shared 11000-byte buffer, decodes it and strips
 * carriage returns. UiSetTextSize applies the stored font size to the buttons and the text view.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;

/**
 * 古代预言查看类。
 */
public class OtherInfoDlg extends Activity implements OnClickListener {
    private Spinner SpnTxt;//预言文件选择
    private Button BtoTxt;//预言查看
    private Button BtoClose;//关闭
    private TextView TxtShowTxt;//预言显示

    /**
     * Reused by every ReadResTxt call; its size caps how many bytes of a resource can be shown.
     */
    private byte[] m_buf = new byte[11000];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otherinfo);
        SpnTxt = findViewById(R.id.SpnSelTxt);
        BtoTxt = findViewById(R.id.BtoViewTxt);
        BtoClose = findViewById(R.id.BtoCloseTxt);
        TxtShowTxt = findViewById(R.id.TxtShowTxt);
        BtoTxt.setOnClickListener(this);
        BtoClose.setOnClickListener(this);

        ArrayAdapter<String> adapterTxt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterTxt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The position order of these entries must match the case order in ReadResTxt's switch.
        adapterTxt.add("乾坤万年歌");
        adapterTxt.add("黄檗禅师诗");
        adapterTxt.add("刘伯温－烧饼歌");
        adapterTxt.add("邵康节－梅花诗篇");
        adapterTxt.add("透天玄机");
        adapterTxt.add("诸葛亮－马前课");
        adapterTxt.add("古代杂占");
        SpnTxt.setAdapter(adapterTxt);
        SpnTxt.setSelection(0);

        UiSetTextSize();

        SpnTxt.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // AdapterView reports no selection as -1, which is skipped here.
                if (position >= 0) {
                    //设置
                    TxtShowTxt.setText(ReadResTxt(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    @Override
    public void onClick(View v) {
        //关闭
        if (v == BtoClose) {
            finish();
        }
        //列出预言文字
        if (v == BtoTxt) {
            //取选择
            int i = SpnTxt.getSelectedItemPosition();
            TxtShowTxt.setText(ReadResTxt(i));
        }
    }

    private String ReadResTxt(int id) {
        int iTxtId = 0;
        String strTxt = "文件丢失，无法读取！";
        //初始化字符串
        for (int i = 0; i < 11000; i++) {
            m_buf[i] = 0;
        }
        // A position outside 0..6 leaves iTxtId at 0, so openRawResource throws and the "file
        // missing" text is returned.
        switch (id) {
            case 0://乾坤万年歌
                iTxtId = R.raw.qiankun;
                break;
            case 1://黄檗禅师诗
                iTxtId = R.raw.huangbi;
                break;
            case 2://刘伯温－烧饼歌
                iTxtId = R.raw.shaobing;
                break;
            case 3://邵康节－梅花诗篇
                iTxtId = R.raw.meihua;
                break;
            case 4://透天玄机
                iTxtId = R.raw.toutian;
                break;
            case 5://诸葛亮－马前课
                iTxtId = R.raw.maqianke;
                break;
            case 6: //古代杂占
                iTxtId = R.raw.zazhan;
                break;
        }
        try {
            InputStream is = this.getResources().openRawResource(iTxtId);
            // A single read fills at most 11000 bytes, and any part of the resource beyond that is
            // not loaded.
            is.read(m_buf);
            // Decoded with the platform default charset; String.trim also drops the trailing zero
            // characters, since they count as whitespace for it.
            strTxt = new String(m_buf).trim();
            strTxt = strTxt.replace("\r", "");
        } catch (Exception ex) {
        }
        // Any failure while opening or reading falls back to the message set at the top.
        return strTxt;
    }

    private void UiSetTextSize() {
        SharedPreferences pref = getSharedPreferences("xa_minsu", MODE_PRIVATE);
        int UiSize = pref.getInt("uisize", 5);//文字大小
        if (UiSize == 5)//正常字体
            return;
        BtoClose.setTextSize(UiSize);
        BtoTxt.setTextSize(UiSize);
        TxtShowTxt.setTextSize(UiSize);
    }
}
