/*
 * Lets the user browse 60 numbered pictures, each with a caption. A spinner holds 60 generated
 * labels, and the previous and next buttons move its selection with wrap-around. Every change of
 * picture goes through ShowTuiBei, which reads the spinner position. From that position it takes
 * the caption out of the id2601 array and picks the matching t1 to t60 drawable. Text sizes follow
 * the shared "uisize" preference.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

public class TuiBeiDlg extends Activity implements View.OnClickListener {

	private Spinner SpnTu;
	private Button BtoPrev, BtoNext, BtoClose;
	private TextView TxtShowTu;
	private ImageButton ImgTu;
	/**
	 * Loaded from the id2601 array but not the spinner's adapter; ShowTuiBei only reads captions
	 * from it by spinner position, so the array needs an entry for each of positions 0 to 59.
	 */
	private ArrayAdapter m_adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuibei);
		SpnTu = findViewById(R.id.SpnSelTu);
		BtoPrev = findViewById(R.id.BtoPrev);
		BtoNext = findViewById(R.id.BtoNext);
		BtoClose = findViewById(R.id.BtoCloseTu);
		TxtShowTu = findViewById(R.id.TxtShowTu);
		ImgTu = findViewById(R.id.ImgTu);
		BtoPrev.setOnClickListener(this);
		BtoNext.setOnClickListener(this);
		BtoClose.setOnClickListener(this);

		m_adapter = ArrayAdapter.createFromResource(this, R.array.id2601,
				android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Labels are generated rather than read from resources: i = 1 gives 第01像 and i = 60 gives
		// 第60像, so spinner positions 0 to 59 line up with the 60 pictures.
		for (int i = 1; i <= 60; i++) {
			adapter.add(String.format("第%02d像", i));
		}
		SpnTu.setAdapter(adapter);
		SpnTu.setSelection(0);
		// Fills the caption and picture for position 0 straight away, before the selection
		// listener is attached.
		ShowTuiBei();
		UiSetTextSize();// 字体大小

		SpnTu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ShowTuiBei();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v == BtoClose)
			finish();
		if (v == BtoPrev) { // 上一像
			int i = SpnTu.getSelectedItemPosition() - 1;
			// Wraps backwards: from position 0 the previous picture is position 59.
			if (i < 0)
				i = 59;
			SpnTu.setSelection(i);
			// ShowTuiBei is called directly here as well as through the selection listener.
			ShowTuiBei();
		}
		if (v == BtoNext) { // 下一像
			int i = SpnTu.getSelectedItemPosition() + 1;
			// Wraps forwards: 59 + 1 = 60, and 60 % 60 = 0 returns to the first picture.
			i = i % 60;
			SpnTu.setSelection(i);
			ShowTuiBei();
		}
	}

	public void ShowTuiBei() {
		// 显示挂下拉列表框像名
		int iSel = SpnTu.getSelectedItemPosition();
		TxtShowTu.setText((String) m_adapter.getItem(iSel));
		int imgId = 0;
		// Maps spinner position p to drawable t(p+1), so position 0 gives t1 and position 59 gives
		// t60. The 60 cases must stay in step with the 60 labels built in onCreate; the default
		// case leaves imgId at 0.
		switch (iSel + 1) {
		case 1:
			imgId = R.drawable.t1;
			break;
		case 2:
			imgId = R.drawable.t2;
			break;
		case 3:
			imgId = R.drawable.t3;
			break;
		case 4:
			imgId = R.drawable.t4;
			break;
		case 5:
			imgId = R.drawable.t5;
			break;
		case 6:
			imgId = R.drawable.t6;
			break;
		case 7:
			imgId = R.drawable.t7;
			break;
		case 8:
			imgId = R.drawable.t8;
			break;
		case 9:
			imgId = R.drawable.t9;
			break;
		case 10:
			imgId = R.drawable.t10;
			break;
		case 11:
			imgId = R.drawable.t11;
			break;
		case 12:
			imgId = R.drawable.t12;
			break;
		case 13:
			imgId = R.drawable.t13;
			break;
		case 14:
			imgId = R.drawable.t14;
			break;
		case 15:
			imgId = R.drawable.t15;
			break;
		case 16:
			imgId = R.drawable.t16;
			break;
		case 17:
			imgId = R.drawable.t17;
			break;
		case 18:
			imgId = R.drawable.t18;
			break;
		case 19:
			imgId = R.drawable.t19;
			break;
		case 20:
			imgId = R.drawable.t20;
			break;
		case 21:
			imgId = R.drawable.t21;
			break;
		case 22:
			imgId = R.drawable.t22;
			break;
		case 23:
			imgId = R.drawable.t23;
			break;
		case 24:
			imgId = R.drawable.t24;
			break;
		case 25:
			imgId = R.drawable.t25;
			break;
		case 26:
			imgId = R.drawable.t26;
			break;
		case 27:
			imgId = R.drawable.t27;
			break;
		case 28:
			imgId = R.drawable.t28;
			break;
		case 29:
			imgId = R.drawable.t29;
			break;
		case 30:
			imgId = R.drawable.t30;
			break;
		case 31:
			imgId = R.drawable.t31;
			break;
		case 32:
			imgId = R.drawable.t32;
			break;
		case 33:
			imgId = R.drawable.t33;
			break;
		case 34:
			imgId = R.drawable.t34;
			break;
		case 35:
			imgId = R.drawable.t35;
			break;
		case 36:
			imgId = R.drawable.t36;
			break;
		case 37:
			imgId = R.drawable.t37;
			break;
		case 38:
			imgId = R.drawable.t38;
			break;
		case 39:
			imgId = R.drawable.t39;
			break;
		case 40:
			imgId = R.drawable.t40;
			break;
		case 41:
			imgId = R.drawable.t41;
			break;
		case 42:
			imgId = R.drawable.t42;
			break;
		case 43:
			imgId = R.drawable.t43;
			break;
		case 44:
			imgId = R.drawable.t44;
			break;
		case 45:
			imgId = R.drawable.t45;
			break;
		case 46:
			imgId = R.drawable.t46;
			break;
		case 47:
			imgId = R.drawable.t47;
			break;
		case 48:
			imgId = R.drawable.t48;
			break;
		case 49:
			imgId = R.drawable.t49;
			break;
		case 50:
			imgId = R.drawable.t50;
			break;
		case 51:
			imgId = R.drawable.t51;
			break;
		case 52:
			imgId = R.drawable.t52;
			break;
		case 53:
			imgId = R.drawable.t53;
			break;
		case 54:
			imgId = R.drawable.t54;
			break;
		case 55:
			imgId = R.drawable.t55;
			break;
		case 56:
			imgId = R.drawable.t56;
			break;
		case 57:
			imgId = R.drawable.t57;
			break;
		case 58:
			imgId = R.drawable.t58;
			break;
		case 59:
			imgId = R.drawable.t59;
			break;
		case 60:
			imgId = R.drawable.t60;
			break;
		default:
			break;
		}
		ImgTu.setImageDrawable(getResources().getDrawable(imgId));
		return;
	}

	/**
	 * Reads "uisize" from the "xa_minsu" preferences, the same key the other activities use. The
	 * value 5 is both the default and the one that keeps the layout's own sizes. Any other value
	 * is applied, in sp, to the three buttons and the caption.
	 */
	private void UiSetTextSize() {
		SharedPreferences pre = getSharedPreferences("xa_minsu",
				Context.MODE_PRIVATE);
		int size = pre.getInt("uisize", 5);
		if (size == 5)
			return;
		BtoClose.setTextSize(size);
		BtoPrev.setTextSize(size);
		BtoNext.setTextSize(size);
		TxtShowTu.setTextSize(size);
	}
}
