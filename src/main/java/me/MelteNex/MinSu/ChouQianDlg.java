/*
 * Runs one lot-drawing session and returns the chosen lot to the caller. The intent picks one of
 * seven lot sets (selQian, 0 to 6) and an initial number of cup throws (zhiNum); the set fixes how
 * many lots the spinner lists. Pressing the draw button starts a Runnable that every 300 ms picks
 * a random lot and flips the image, and pressing it again stops and selects that lot. Confirming
 * either returns at once or first opens ZhiBeiDlg for the throws, and the caller gets main.Ret_Pai
 * with zhiNum and qianId.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Random;

public class ChouQianDlg extends Activity implements View.OnClickListener {

	/**
	 * Used as the request code and, in onActivityResult, as the result code expected back from
	 * ZhiBeiDlg.
	 */
	public static final int Qian_Bei_Ok = 5001;
	public static final int Qian_Bei_Cancel = 5002;
	/**
	 * 0 ready, 1 cycling, 2 stopped and waiting for confirmation.
	 */
	short m_state;

	private Handler m_handler = null;
	private Runnable m_runnable = null;
	private Random m_rand = new Random();
	private Button BtoReSet;
	private Button BtoClose;
	private Button BtoChou;
	private Button BtoJie;
	private Spinner SpnZhiBei;
	private Spinner SpnQian;
	int m_sel;
	int m_iZhi;
	int m_infoId;
	int m_max;
	private ImageButton ImgQian;
	int m_selPic = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chouqian);

		// Lot counts per set, indexed by selQian; a value outside 0 to 6 throws when m_max is read
		// below.
		int[] iMax = {100, 100, 100, 60, 384, 32, 64};

		Intent mIntent = getIntent();

		m_sel = mIntent.getIntExtra("selQian", 2);// 值为0-6
		m_iZhi = mIntent.getIntExtra("zhiNum", 0);

		switch (m_sel) {
		case 0:
			setTitle("\u5173\u5e1d\u7075\u7b7e\u3000\u3000");
			break;
		case 1:
			setTitle("\u9ec4\u5927\u4ed9\u7075\u7b7e\u3000");
			break;
		case 2:
			setTitle("\u89c2\u97f3\u7075\u7b7e\u3000\u3000");
			break;
		case 3:
			setTitle("\u5988\u7956\u7075\u7b7e\u3000\u3000");
			break;
		case 4:
			setTitle("\u8bf8\u845b\u795e\u7b7e\u3000\u3000");
			break;
		case 5:
			setTitle("\u91d1\u94b1\u795e\u8bfe\u3000\u3000");
			break;
		case 6:
			setTitle("\u8bf8\u845b\u7075\u611f\u795e\u5366");
			break;
		default:
		}

		BtoReSet = findViewById(R.id.BtoReSet);
		BtoClose = findViewById(R.id.BtoCloseChou);
		BtoChou = findViewById(R.id.BtoRunQian);
		BtoJie = findViewById(R.id.BtoJieQian);

		BtoReSet.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		BtoChou.setOnClickListener(this);
		BtoJie.setOnClickListener(this);

		ImgQian = findViewById(R.id.ImgQian);
		SpnZhiBei = findViewById(R.id.SpnZhiBei);
		SpnQian = findViewById(R.id.SpnQian);

		ImgQian.setImageDrawable(getResources().getDrawable(R.drawable.qian1));

		ArrayAdapter<String> ZhiBei;
		ZhiBei = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		ZhiBei
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ZhiBei.add("不掷杯筊");
		ZhiBei.add("连掷1次圣杯");
		ZhiBei.add("连掷2次圣杯");
		ZhiBei.add("连掷3次圣杯");

		SpnZhiBei.setAdapter(ZhiBei);
		SpnZhiBei.setSelection(m_iZhi);

		ArrayAdapter<String> Qian;
		Qian = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		Qian
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Must be 0 before ReStart, which only touches m_handler in state 1, because m_handler is
		// still null here.
		m_state = 0; // 待求状态              1 求签中 2 无法继续求
		String pStr = "";

		ReStart();

		m_max = iMax[m_sel];

		for (int i = 1; i <= m_max; i++) {
			// Sets 0 and 3 label lots from 0, the others from 1, so spinner position p shows p or
			// p + 1.
			if ((m_sel == 0) || (m_sel == 3)) {
				pStr = String.format("第%d签", (i - 1));
			} else {
				pStr = String.format("第%d签", i);
			}
			Qian.add(pStr);
		}

		// 供选择的签号

		SpnQian.setAdapter(Qian);
		SpnQian.setSelection(0);

		UiSetTextSize();

		m_handler = new Handler();
		m_runnable = new Runnable() {
			public void run() {
				// nextInt(m_max) gives 0 to m_max - 1; sets counted from 1 shift it to 1 to m_max
				// to match the labels.
				m_infoId = m_rand.nextInt(m_max);

				if ((m_sel != 0) && (m_sel != 3))
					m_infoId++;

				// Reposting itself keeps the cycle running until removeCallbacks.
				m_handler.postDelayed(this, 300);
				m_selPic++;
				m_selPic %= 2;

				if (m_selPic == 0)
					ImgQian.setImageDrawable(getResources().getDrawable(
							R.drawable.qian1));
				else
					ImgQian.setImageDrawable(getResources().getDrawable(
							R.drawable.qian2));
			}
		};

		SpnZhiBei
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView arg0, View arg1,
							int arg2, long arg3) {
						m_iZhi = SpnZhiBei.getSelectedItemPosition();
					}

					public void onNothingSelected(AdapterView arg0) {
					}
				});
	}

	public void onClick(View v) {
		if (v == BtoChou) {
			ChouQian();
		}

		if (v == BtoReSet) {
			ReStart();
		}

		if (v == BtoJie) {
			QianOk();
		}

		if (v == BtoClose) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}

	}

	private void QianOk() { // 计算结果

		m_iZhi = SpnZhiBei.getSelectedItemPosition();
		// qianId is the spinner position, not the label number, for every set.
		m_infoId = SpnQian.getSelectedItemPosition();

		if (m_iZhi > 0) // 需要杯筊
		{
			Intent mIntent = new Intent(this, ZhiBeiDlg.class);
			mIntent.putExtra("beiNum", m_iZhi);
			startActivityForResult(mIntent, Qian_Bei_Ok);
		} else {
			Intent mIntent = this.getIntent();
			mIntent.putExtra("zhiNum", m_iZhi);
			mIntent.putExtra("qianId", m_infoId);
			setResult(main.Ret_Pai, mIntent); // 100 是表示为求签
			finish();
		}

	}

	/**
	 * Branches on resultCode, not requestCode; any other code leaves the dialog unchanged, and the
	 * OK case needs data to be non-null.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 接收杯筊求签结果
		switch (resultCode) {
		case Qian_Bei_Ok:
			data.putExtra("zhiNum", m_iZhi);
			data.putExtra("qianId", m_infoId);
			setResult(main.Ret_Pai, data);
			finish();
			break;
		case Qian_Bei_Cancel:
			ReStart();
			break;
		}
	}

	private void ChouQian() {

		if (m_state == 0) {
			m_handler.postDelayed(m_runnable, 300);
			m_state = 1;
			BtoChou.setText("停止");
		} else if (m_state == 1) {
			m_handler.removeCallbacks(m_runnable);
			m_state = 2;
			BtoChou.setEnabled(false);
			BtoJie.setEnabled(true);

			// Maps the drawn number back to a spinner position: sets counted from 1 subtract one.
			if ((m_sel != 0) && (m_sel != 3))
				SpnQian.setSelection(m_infoId - 1);
			else
				SpnQian.setSelection(m_infoId);

			String strMsg = String.format("第%d签", m_infoId);

			Toast toast = Toast.makeText(this, strMsg, Toast.LENGTH_LONG);
			toast.show();
		}

	}

	private void ReStart() {

		// Removing only in state 1 keeps this safe to call from onCreate before the handler
		// exists.
		if (m_state == 1) {
			m_handler.removeCallbacks(m_runnable);
		}
		m_state = 0;
		BtoChou.setText("抽签");
		BtoChou.setEnabled(true);
		BtoJie.setEnabled(false);
	}

	protected void onDestroy() {
		super.onDestroy();

		if (m_state == 1) {
			m_handler.removeCallbacks(m_runnable);
		}
	}

	private void UiSetTextSize()// 用户修改字体
	{
		SharedPreferences setPrefs;
		int fontsize = 0;

		setPrefs = getSharedPreferences("xa_minsu", MODE_PRIVATE);
		fontsize = setPrefs.getInt("uisize", 5);

		// 5 is the stored default and keeps the layout's sizes; other values are applied as sp.
		if (fontsize == 5)
			return;

		float fSize = fontsize;

		BtoReSet.setTextSize(fSize);
		BtoChou.setTextSize(fSize);
		BtoClose.setTextSize(fSize);
		BtoJie.setTextSize(fSize);

	}

}
