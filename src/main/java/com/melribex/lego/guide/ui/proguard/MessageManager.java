/*
 * Lazily created singleton that enables the push agent and creates the feedback agent from the
 * application context, then sends feedback contact details and starts a FeedbackSyncTask thread.
 * init must run before feedbackAgent is used. syncFeedback calls init itself when no context is
 * stored yet. feedbackAgent is package-visible so that FeedbackSyncTask can reach it.
 */
package com.melribex.lego.guide.ui.proguard;

import android.content.Context;

import com.melribex.lego.entity.UserInfo;
import com.umeng.fb.a;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息管理类(友盟)
 * 
 */
public class MessageManager {
	/* 调试标记 */
	private static final String TAG = "MessageManager";
	/* 单例实例 */
	private static MessageManager instance = null;
	/* 应用环境信息 */
	private Context context = null;
	/* 消息推送代理 */
	private PushAgent pushAgent = null;
	/* 意见反馈代理 */
	a feedbackAgent = null;

	/**
	 * 构造函数(单例模式，不允许直接创建实例)
	 */
	private MessageManager() {
	}

	/**
	 * 单例。获取单例实例。
	 */
	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}

		return instance;
	}

	/**
	 * 初始化 及 消息推送代理的启用
	 * 
	 * @param context
	 *            　应用环境信息
	 */
	public void init(Context context) {
		// 初始化变量
		this.context = context.getApplicationContext();

		// 消息推送代理的启用
		this.pushAgent = PushAgent.getInstance(this.context);
		pushAgent.enable();
		pushAgent.onAppStart();

		// 创建意见反馈的代理
		this.feedbackAgent = new a(this.context);
		feedbackAgent.c();

	}

	/**
	 * 发送意见反馈
	 * 
	 * @param context
	 *            　应用环境信息
	 */
	public void syncFeedback(final Context context) {
		// 初始化的处理。
		if (this.context == null) {
			// Any stored context counts as initialized. init keeps the application context, not
			// the caller's context.
			this.init(context);
		}
		
		// 获取本地已保存的用户信息(如果有)
		UserInfo.load(context);
		// 获取设置
		FeedbackUserInfo info = feedbackAgent.d();
		if (info == null) {
			info = new FeedbackUserInfo();
		}
		Map<String, String> contactMap = info.getExtra();
		if (contactMap == null) {
			contactMap = new HashMap<String, String>();
		}
		// Existing extra entries are kept and only the email key is overwritten before the info is
		// written back with a(info).
		contactMap.put("email", "*******");
		info.setExtra(contactMap);
		feedbackAgent.a(info);

		// 后台线程
		new Thread(new FeedbackSyncTask(this)).start();
	}

}
