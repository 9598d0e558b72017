/*
 * Serves as the start screen for choosing one of seven kinds of divination slip and showing the
 * drawn text. The chosen kind is restored from the "selQian" preference and saved again in
 * onDestroy. Pressing BtoCe starts ChouQianDlg, and a Ret_Pai result brings back qianId and
 * zhiNum. onActivityResult then reads one or two items for that slip from the string array of the
 * chosen kind. Registration is checked through CSoftReg, and menu picks return from CusMenuDlg as
 * result codes 20000 and up. An optional password dialog can close the app on failure.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class main extends Activity implements View.OnClickListener 
{

	/**
	 * Request and result codes shared with the child dialogs; onActivityResult dispatches on the
	 * result code, and Ret_Pai serves as both request and result code for a draw.
	 */
	static public final int Ret_Pai = 100;
	public static final int Ret_AutoDec = 105;
	static public final int Ret_PassWord_Ok = 801;
	static public final int Ret_PassWord_Error = 802;
	static public final int Ret_ExitApp = 11666;
	static public final int Ret_ClearFile = 810;
	static public final int Ret_RegOk = 104;
	/**
	 * Base for menu result codes: a CusMenuDlg result of 20000 + n runs menu item n, e.g. 20003
	 * opens the registration dialog.
	 */
	static public final int Ret_Cus_Menu_One = 20000;

	/**
	 * Static state visible to other activities; m_panFlag is cleared in onDestroy and m_regFlag
	 * records whether the three registration checks passed.
	 */
	static public boolean m_panFlag; // 判断结束标志
	static public boolean m_regFlag;
	static public int m_iClass;
	static public CSoftReg m_chkSoft;
	private Spinner SpnQian;
	private TextView TxtShowQian;
	private ArrayAdapter m_adapter;
	private Button BtoCe, BtoMenu;
	private int m_selQian;
	/**
	 * Carried across draws: passed to ChouQianDlg as "zhiNum" and replaced by the value it
	 * returns.
	 */
	private int m_iZhi; // 值(圣杯)数

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MyInit();
		UiSetTextSize();// 字体大小
	}

	private void MyInit() 
	{
		// 下拉列表框
		SharedPreferences pre = getSharedPreferences("xa_minsu",
				Context.MODE_PRIVATE);
		BtoCe = findViewById(R.id.BtoQiuCe);
		BtoMenu = findViewById(R.id.BtoMenu);
		SpnQian = findViewById(R.id.SpnQianStyle);
		BtoCe.setOnClickListener(this);
		BtoMenu.setOnClickListener(this);
		TxtShowQian = findViewById(R.id.TxtShowQian);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("关帝灵签　　");
		adapter.add("黄大仙灵签　");
		adapter.add("观音灵签　　");
		adapter.add("妈祖灵签　　");
		adapter.add("诸葛神签　　");
		adapter.add("金钱神课　　");
		adapter.add("诸葛灵感神卦");
		SpnQian.setAdapter(adapter);
		// Restores the kind saved in onDestroy; on first run position 2 is selected.
		m_selQian = pre.getInt("selQian", 2);
		SpnQian.setSelection(m_selQian);
		// 占卜次数
		m_iZhi = 0;
		// 玩神，启密码
		boolean bpass = pre.getBoolean("bpass", false);
		// When the "bpass" preference is set, a password dialog is started; a Ret_PassWord_Error
		// result later finishes this activity.
		if (bpass == true) {
			Intent it = new Intent(this, InputPassDlg.class);
			startActivityForResult(it, main.Ret_PassWord_Ok);
		}
		// 玩神，启注册
		m_regFlag = false;
		m_chkSoft = new CSoftReg(this);
		String path = getFilesDir().getAbsolutePath() + "/";
		path += "reg.dat";
		m_chkSoft.Create(path);
		// An empty serial only produces a warning; startup continues.
		if (m_chkSoft.Fsoftsn.length() == 0) {
			Toast.makeText(this, "无法取得软件系列号,软件无法使用!", Toast.LENGTH_LONG).show();
		}
		// Registered only when all three checks pass; otherwise the title and a start-up message
		// say so.
		if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()) {
			setTitle("玄奥民俗预测2.3");
			m_regFlag = true;
		} else {
			setTitle("玄奥民俗预测2.3未注册！");
			String s;
			s = getResources().getString(R.string.Id_StartInfo);
			Toast.makeText(this, s, Toast.LENGTH_LONG).show();
		}
	}

	public void MyOptionsMenu(int item) 
	{
		switch (item) 
		{
		case 0: // 设置
			startActivity(new Intent(this,SetDlg.class));
			break;
		case 1: // 推背图
			// Each gated item repeats the three checks rather than reading m_regFlag.
			if (m_chkSoft.ChkNumA() == false || m_chkSoft.ChkNumB() == false
					|| m_chkSoft.ChkNumC() == false) 
			{
				Toast.makeText(this, "未注册，无法使用此功能！", Toast.LENGTH_LONG).show();
				return;
			} 
			else
			{
				startActivity(new Intent(this,TuiBeiDlg.class));
			}
			break;
		case 2: // 其它信息
			if (m_chkSoft.ChkNumA() == false || m_chkSoft.ChkNumB() == false
					|| m_chkSoft.ChkNumC() == false) 
			{
				Toast.makeText(this, "未注册，无法使用此功能！", Toast.LENGTH_LONG).show();
				return;
			} 
			else 
			{
				startActivity(new Intent(this,OtherInfoDlg.class));				
			}
			break;
		case 3: // 注册
			Intent it = new Intent(this, SoftRegDlg.class);
			it.putExtra("reg", main.m_regFlag);
			startActivityForResult(it, Ret_RegOk);
			break;
		case 4: // 帮助
			startActivity(new Intent(this,SoftHelpDlg.class));
			break;
		// Item 5 has no case and falls to default, doing nothing; item 6 closes this activity.
		case 6://退出
			finish();
			return;
		default:
			break;
		}
		return;
	}

	@Override
	public void onClick(View v) 
	{
		if (v == BtoMenu) {
			startActivityForResult(new Intent(this, CusMenuDlg.class),
					Ret_Cus_Menu_One);
		}
		if (v == BtoCe) {
			// Stored at draw time, so onActivityResult uses this m_selQian rather than the
			// spinner's later position.
			m_selQian = SpnQian.getSelectedItemPosition();
			Intent it = new Intent(this, ChouQianDlg.class);
			it.putExtra("selQian", m_selQian);
			it.putExtra("zhiNum", m_iZhi);
			startActivityForResult(it, main.Ret_Pai);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			String s = "";
			switch (resultCode) 
			{
			case Ret_Pai:
				m_iZhi = data.getIntExtra("zhiNum", 0);
				int qianId = data.getIntExtra("qianId", 0);
				// Unregistered users always get qianId 1, which the message calls the second slip,
				// since indices start at 0.
				if (m_chkSoft.ChkNumA() != true || m_chkSoft.ChkNumB() != true
						|| m_chkSoft.ChkNumC() != true) {
					qianId = 1;
					Toast.makeText(this, "未注册，只能看第2签。", Toast.LENGTH_LONG).show();
				}
				switch (m_selQian) {
				case 0: // "关帝灵签"
				{
					// Two-line kinds store each slip as a pair of array items: qianId 5 gives i =
					// 2010, and items 10 and 11 of id2000 are joined. The base is added and then
					// subtracted, so only qianId * 2 and qianId * 2 + 1 matter.
					int i = qianId * 2 + 2000;
					m_adapter = ArrayAdapter.createFromResource(this,
							R.array.id2000, android.R.layout.simple_spinner_item);
					s = s + m_adapter.getItem(i - 2000);
					s = s + m_adapter.getItem(i + 1 - 2000);
					s = s + "\n\n";
				}
					break;
				case 1: // "黄大仙灵签"
				{
					int i = qianId * 2 + 2300;
					m_adapter = ArrayAdapter.createFromResource(this,
							R.array.id2300, android.R.layout.simple_spinner_item);
					s = s + m_adapter.getItem(i - 2300);
					s = s + m_adapter.getItem(i + 1 - 2300);
					s = s + "\n\n";
				}
					break;
				case 2: // "观音灵签"
				{
					int i = qianId * 2 + 2700;
					m_adapter = ArrayAdapter.createFromResource(this,
							R.array.id2700, android.R.layout.simple_spinner_item);
					s = s + m_adapter.getItem(i - 2700);
					s = s + m_adapter.getItem(i + 1 - 2700);
					s = s + "\n\n";
				}
					break;
				case 3: // "妈祖灵签"
				{
					int i = qianId * 2 + 3000;
					m_adapter = ArrayAdapter.createFromResource(this,
							R.array.id3000, android.R.layout.simple_spinner_item);
					s = s + m_adapter.getItem(i - 3000);
					s = s + m_adapter.getItem(i + 1 - 3000);
					s = s + "\n\n";
				}
					break;
				case 4: // "诸葛神签"
				{
					// One-line kinds read the single item at index qianId.
					int i = qianId + 1001;
					m_adapter = ArrayAdapter.createFromResource(this,
							R.array.id1001, android.R.layout.simple_spinner_item);
					s = s + m_adapter.getItem(i - 1001);
					s = s + "\n\n";
				}
					break;
				case 5: // "金钱神课"
				{
					int i = qianId + 1401;
					m_adapter = ArrayAdapter.createFromResource(this,
							R.array.id1401, android.R.layout.simple_spinner_item);
					s = s + m_adapter.getItem(i - 1401);
					s = s + "\n\n";
				}
					break;
				case 6: // "诸葛灵感神卦"
				{
					int i = qianId * 2 + 3200;
					m_adapter = ArrayAdapter.createFromResource(this,
							R.array.id3200, android.R.layout.simple_spinner_item);
					s = s + m_adapter.getItem(i - 3200);
					s = s + m_adapter.getItem(i + 1 - 3200);
					s = s + "\n\n";
				}
					break;
				default:
					break;
				}
				TxtShowQian.setText(s);
				break;
			case Ret_PassWord_Error:
				finish();
				break;
			case Ret_RegOk:
				// The registration dialog reports its state in the "reg" extra; only true changes
				// the title.
				main.m_regFlag = data.getBooleanExtra("reg", false);
				if (main.m_regFlag)
					this.setTitle("玄奥民俗预测2.3");
				break;
			case Ret_ExitApp:
				finish();
				break;
			default:
			}
			// Runs after the switch for every result, so only codes 20000 to 20006 reach
			// MyOptionsMenu, e.g. 20001 gives i = 1.
			int i = resultCode - Ret_Cus_Menu_One;
			if (i >= 0 && i <= 6) // 注意值的范围问题，那里定义的。
				MyOptionsMenu(i);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		m_panFlag = false;
		// 保存当前下拉框选择
		SharedPreferences pre = getSharedPreferences("xa_minsu",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pre.edit();
		// Saved here so the next start restores it in MyInit.
		ed.putInt("selQian", SpnQian.getSelectedItemPosition());
		ed.commit();
	}

	/**
	 * Same "uisize" rule as the dialogs: 5 keeps the layout sizes.
	 */
	private void UiSetTextSize() 
	{
		SharedPreferences pre = getSharedPreferences("xa_minsu",Context.MODE_PRIVATE);
		int size = pre.getInt("uisize", 5);
		if (size == 5)
			return;
		BtoCe.setTextSize(size);
		BtoMenu.setTextSize(size);
		TxtShowQian.setTextSize(size);
	}
}
