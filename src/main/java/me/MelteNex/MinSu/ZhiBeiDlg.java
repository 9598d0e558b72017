/*
 * Simulates throwing a pair of divination blocks until a required number of 圣杯 results is reached.
 * The required count comes from the "beiNum" extra. Each press of the throw button calls ZhiBei,
 * which draws two random bits and counts a mixed pair as a success. Once the count reaches the
 * target, the next press returns Qian_Bei_Ok to the caller, and the close button returns
 * Qian_Bei_Cancel; both codes are defined in ChouQianDlg.
 */
package me.MelteNex.MinSu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

public class ZhiBeiDlg extends Activity implements View.OnClickListener{

	private TextView TxtCount,TxtShow;
	/**
	 * m_count is the number of successful throws so far in this dialog; m_beiNum is how many are
	 * needed, default 1.
	 */
	private int m_count,m_beiNum;
	private Button BtoZhi,BtoClose;
	private Random m_rand = new Random(); 
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhibei);
		TxtCount = findViewById(R.id.TxtCountBei);
		TxtShow = findViewById(R.id.TxtShowBei);
		BtoZhi = findViewById(R.id.BtoZhiBei);
		BtoClose = findViewById(R.id.BtoCancelBei);
		BtoZhi.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		Intent it = getIntent(); 
		m_beiNum = it.getIntExtra("beiNum",1);
		String s = String.format("连掷%d次圣杯才算灵签", m_beiNum);
		TxtShow.setText(s);
		m_count = 0;
		UiSetTextSize();// 字体大小
	}

	public void onClick(View v)
	{
		if (v == BtoClose)
		{
			// The incoming intent is handed back unchanged, so the caller tells cancel from
			// success by the result code alone.
			setResult(ChouQianDlg.Qian_Bei_Cancel,getIntent());
			finish();
		}
		if (v==BtoZhi)
		{
			// Reached only once the required count is met, when the button already reads 查看灵签.
			if (m_count==m_beiNum)
			{
				setResult(ChouQianDlg.Qian_Bei_Ok,getIntent());
				finish();
			}
			ZhiBei();
		}
	}
	
	private void ZhiBei()
	{
		int a,b,rand;
		String s="";
		// Each block is an independent 0 or 1 with equal odds, so a mixed pair comes up half the
		// time and each matching pair a quarter of the time.
		rand=m_rand.nextInt(2);
		if (rand == 1)
			a=1;
		else
			a=0;
		rand=m_rand.nextInt(2);
		if (rand==1)
			b=1;
		else
			b=0;
		boolean enable = false;
		if (a==1 && b==1)
		{
			s = String.format("笑杯：表示说明不清、神佛主意未定，再请示！");
		}
		else if ((a==1 || b==1)&&(a==0||b==0))
		{
			// Example with beiNum 3: mixed throws give counts 1 and 2 with a progress message, and
			// the third shows the success text and relabels the button.
			m_count++;
			if (m_count<m_beiNum)
			{
				s = String.format("第%d次掷得圣杯！", m_count);
			}
			else
			{				
				s = String.format("掷得%d次圣杯，此签可用！抽得灵签!", m_beiNum);
				BtoZhi.setText("查看灵签");
			}
			enable = true;
		}
		else if (a==0&&b==0)
		{
			s = String.format("阴杯：表示不可、不行、神佛不准，或神明生气了，或凶多吉少，再次请示。");
		}
		TxtCount.setText(s);
		BtoZhi.setEnabled(enable);
	}
	
	private void UiSetTextSize()
	{
		SharedPreferences pre = getSharedPreferences("xa_minsu",Context.MODE_PRIVATE);
		int size = pre.getInt("uisize", 5); 
		if (size==5)
			return ;
		TxtCount.setTextSize(size);
		TxtShow.setTextSize(size);
		BtoClose.setTextSize(size);
		BtoZhi.setTextSize(size);
	}
}
