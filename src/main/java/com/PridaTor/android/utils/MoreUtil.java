/*
 * Builds fixed lists of More entries, each pairing a label with a drawable resource id: four menu
 * groups, plus a list of user roles whose entries also carry a description. Every call returns a
 * new ArrayList, so callers can change the list without affecting later calls. Entries appear in
 * the order they are added.
 */
package com.PridaTor.android.utils;

import com.PridaTor.android.R;
import com.PridaTor.android.result.More;

import java.util.ArrayList;
import java.util.List;

public class MoreUtil {

	public static List<More> moresData1() {
		List<More> mores = new ArrayList<More>();
		More more1 = new More();
		more1.setName("切换网关");
		more1.setResid(R.drawable.set_changegateway);
		mores.add(more1);
		return mores;
	}

	/**
	 * Like moresData1, this returns a single entry.
	 */
	public static List<More> moresData2() {
		List<More> mores = new ArrayList<More>();
		More more1 = new More();
		more1.setName("开放连接");
		more1.setResid(R.drawable.set_gatewayopen);
		mores.add(more1);
		return mores;
	}

	public static List<More> moresData3() {
		List<More> mores = new ArrayList<More>();
		More more1 = new More();
		more1.setName("客户端管理");
		more1.setResid(R.drawable.set_clientmanage);

		More more2 = new More();
		more2.setName("修改网关名称");
		more2.setResid(R.drawable.set_gatewayname);

		More more3 = new More();
		more3.setName("修改网关密码");
		more3.setResid(R.drawable.set_gatewaypassword);
		// All three entries are built first and then added in the order 1, 2, 3, which sets their
		// display order.
		mores.add(more1);
		mores.add(more2);
		mores.add(more3);
		return mores;
	}

	public static List<More> moresData4() {
		List<More> mores = new ArrayList<More>();
		More more1 = new More();
		more1.setName("选择主题");
		more1.setResid(R.drawable.set_theme);

		More more2 = new More();
		more2.setName("帮助");
		more2.setResid(R.drawable.set_help);

		More more3 = new More();
		more3.setName("关于");
		more3.setResid(R.drawable.set_about);
		mores.add(more1);
		mores.add(more2);
		mores.add(more3);
		return mores;
	}

	/**
	 * Four roles are returned in the order master, family, guest, blacklist. Their content texts
	 * give the permissions: all rights, no parameter changes, on/off control only inside the home
	 * network, and no access or control.
	 */
	public static List<More> userMoresData() {
		List<More> mores = new ArrayList<More>();

		More more1 = new More();
		more1.setName("主人");
		more1.setResid(R.drawable.set_user_master);
		more1.setContent("拥有所有权限");

		More more2 = new More();
		more2.setName("家人");
		more2.setResid(R.drawable.set_user_family);
		more2.setContent("无参数修改权限");

		More more3 = new More();
		more3.setName("客人");
		more3.setResid(R.drawable.set_user_custom);
		more3.setContent("仅可以在家庭网络内进行开关控制");

		More more4 = new More();
		more4.setName("黑名单");
		more4.setResid(R.drawable.set_user_blacklist);
		more4.setContent("禁止访问及控制");

		mores.add(more1);
		mores.add(more2);
		mores.add(more3);
		mores.add(more4);

		return mores;
	}
}
