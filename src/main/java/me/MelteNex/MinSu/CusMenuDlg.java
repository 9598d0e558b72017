/*
 * Shows a five-entry menu screen and reports the user's choice to the calling activity as a result
 * code. onCreate binds each label in chMenuStr to one of five fixed layout buttons and sends all
 * clicks to onClick. onClick maps the clicked button to an offset from main.Ret_Cus_Menu_One and
 * finishes. UiSetTextSize applies the stored font size once the buttons are bound.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * 自定义菜单对话框。
 */
public class CusMenuDlg extends Activity implements OnClickListener {
    /**
     * Order matters: index i becomes result offset i, so reordering these labels changes which
     * action the caller runs.
     */
    private final String[] chMenuStr = {"设置", "推背图", "古代预言", "注册", "帮助"};//菜单项字符串

    private int iMenuCount = 0;//菜单项数量
    private Button[] btoMenu;//菜单按钮数组
    private Button BtoRet;//返回
    private Button BtoExit;//退出

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cusmenu);
        //菜单项数量。
        iMenuCount = chMenuStr.length;
        // The switch below only knows five button ids; a sixth entry would leave btoMenu[5] null
        // and throw at setText.
        btoMenu = new Button[iMenuCount];
        for (int i = 0; i < iMenuCount; i++) {
            switch (i) {
                case 0:
                    btoMenu[i] = findViewById(R.id.btoM1);
                    break;
                case 1:
                    btoMenu[i] = findViewById(R.id.btoM2);
                    break;
                case 2:
                    btoMenu[i] = findViewById(R.id.btoM3);
                    break;
                case 3:
                    btoMenu[i] = findViewById(R.id.btoM4);
                    break;
                case 4:
                    btoMenu[i] = findViewById(R.id.btoM5);
                    break;
            }

            //设置菜单项文字。
            btoMenu[i].setText(chMenuStr[i]);
            //设置菜单项事件。
            btoMenu[i].setOnClickListener(this);
        }
        //返回。
        BtoRet = findViewById(R.id.btoMenuRet);
        BtoRet.setOnClickListener(this);
        //退出。
        BtoExit = findViewById(R.id.btoMenuExit);
        BtoExit.setOnClickListener(this);
        UiSetTextSize();
    }

    @Override
    public void onClick(View v) {
        Intent intent = getIntent();
        for (int i = 0; i < iMenuCount; i++) {
            //是否是菜单项按钮。
            if (v == btoMenu[i]) {//是。
                //退出，返回。
                setResult(main.Ret_Cus_Menu_One + i, intent);
                finish();
            }
        }
        //返回。
        if (v == BtoRet) {
            // No setResult here, so the caller receives the default RESULT_CANCELED.
            finish();
        }
        if (v == BtoExit) { //退出程序
            // With five items this is Ret_Cus_Menu_One + 6, so offset 5 stays unused and exit
            // cannot collide with a menu item's code.
            setResult(main.Ret_Cus_Menu_One + iMenuCount + 1, intent);
            //退出程序
            finish();
        }
    }

    private void UiSetTextSize() {
        SharedPreferences pref = getSharedPreferences("xa_minsu", MODE_PRIVATE);
        int UiSize = pref.getInt("uisize", 5);//文字大小
        // 5 is the value SetDlg stores for its default entry; any other value is applied as-is in
        // sp.
        if (UiSize == 5)//正常字体
            return;
        for (int i = 0; i < iMenuCount; i++) {
            btoMenu[i].setTextSize(UiSize);
        }
        BtoRet.setTextSize(UiSize);
        BtoExit.setTextSize(UiSize);
    }
}
