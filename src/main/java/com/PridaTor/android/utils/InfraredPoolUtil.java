/*
 * Runs infrared remote-control operations on background threads: fetching key layouts, sending and
 * learning keys, and creating, altering and deleting remotes. Each public method queues a Runnable
 * on ThreadPool and returns at once. The Runnable reads the "IsLocal" preference to pick a local
 * request through CommonPollTask.doAsynRequest or a server post through HttpAccessTo, then parses
 * the reply with JsonAllResult. Results reach the screen only as handler messages, either to a
 * passed InfraredFragment or to an activity's static instance when ctx is that very object;
 * otherwise the outcome is dropped silently.
 */
package com.PridaTor.android.utils;

import android.content.Context;

import com.PridaTor.android.Settings;
import com.PridaTor.android.Values;
import com.PridaTor.android.activity.InfraredAddUserActivity;
import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.dbhelp.DBInfraredInfo;
import com.PridaTor.android.fragment.InfraredFragment;
import com.PridaTor.android.http.HttpAccessTo;
import com.PridaTor.android.json.JsonAllResult;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.task.CommonPollTask;
import com.PridaTor.android.thread.ThreadPool;

public class InfraredPoolUtil {
	
	public static final String TAG = InfraredPoolUtil.class.getSimpleName();
	
	private static final int LEARN_FAIL = 1;
	
	/**
	 * 点击打开指定红外--开关、风速等从服务器获取
	 * @param ctx
	 * @param remoteid
	 * @param isSave
	 */
	public static void openCurrentInfraredPool(final Context ctx,final int remoteid,final boolean isSave){
		// The request and parsing run on a pool thread, so the caller's thread never blocks on the
		// network.
		ThreadPool.execute(new Runnable() {
			public void run() {
				String infraredResult = "";
				// Never reassigned, so DBInfraredInfo.save below always receives an empty time
				// string.
				String time = "";
				
				// With the preference unset, the default false sends the request to the server
				// through HttpAccessTo.
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					// This local call passes a fixed 2000 as its timeout argument, unlike the
					// other methods, which pass Settings.TIMEOUT_NORMAL.
					infraredResult = CommonPollTask.doAsynRequest(ctx, 
							Values.getSingleInfrared_Url(ctx,remoteid+""),"cgs_get_infrared",false,2000);
				}else{
					infraredResult = HttpAccessTo.post(HttpAccessTo.get_CurInf_Params(ctx,remoteid+"",infraredResult));
				}
				// Any exception from parsing or posting is printed and swallowed, so in that case
				// the screen receives neither an update nor a failure message.
				try{
					if(infraredResult!=null&&!infraredResult.equals("")){
						RemoteResult remote = JsonAllResult.jsonSingleInfraredKeys(infraredResult);
						System.out.println("remote"+(remote!=null?remote.getRemoteid():null));
						if(remote!=null){
							// Overwrites whatever id the parser produced, so the posted
							// RemoteResult always carries the id the caller asked for.
							remote.setRemoteid(remoteid);
							if(isSave){
								// Stores the raw reply string, not the parsed object, keyed by the
								// id as text (remoteid 7 becomes "7").
								DBInfraredInfo.save(ctx, remoteid+"",infraredResult,time);
							}
							// Reference comparison: the result is posted only if ctx is the
							// activity instance currently held in the static field; a recreated
							// activity or any other context gets nothing.
							if(ctx == InfraredAllPagerActivity.instance){
								InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_UPDATE,remote);
							}
						}else{
							// A non-empty reply that fails to parse into a remote is reported the
							// same way as an empty reply.
							if(ctx == InfraredAllPagerActivity.instance){
								InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_FAILURE,null);
							}
						}
					}else{
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_FAILURE,null);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 点击打开主页时获取的所有
	 * @param ctx
	 * @param remoteid
	 * @param isSave
	 * @param time
	 */
	public static void openCurrentInfraredPools(final Context ctx,final int remoteid,final boolean isSave,final int time){
		// Unlike openCurrentInfraredPool there is no try/catch here, so a parsing exception is not
		// handled inside this Runnable.
		ThreadPool.execute(new Runnable() {
			public void run() {
				String infraredResult = "";
				
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					// The list URL and params take no remoteid; remoteid is used only as the
					// database key when saving.
					infraredResult = CommonPollTask.doAsynRequest(ctx, Values.getInfraredList_Url(ctx),
							"cgs_get_inflist",false,Settings.TIMEOUT_NORMAL);
				}else{
					infraredResult = HttpAccessTo.post(HttpAccessTo.get_InfList_Params(ctx));
				}
				if(infraredResult!=null&&!infraredResult.equals("")){
					// The list reply goes through the same single-remote parser, and the result's
					// id is not overwritten with remoteid here.
					RemoteResult remote = JsonAllResult.jsonSingleInfraredKeys(infraredResult);
					if(remote!=null){
						if(isSave){
							// time becomes text by concatenation (3 becomes "3") and updates the
							// existing record rather than saving a new one.
							DBInfraredInfo.updateTimes(ctx, remoteid+"",infraredResult,time+"");
						}
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_UPDATE,remote);
						}
					}else{
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_FAILURE,null);
						}
					}
				}else{
					if(ctx == InfraredAllPagerActivity.instance){
						InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_FAILURE,null);
					}
				}
			}
		});
	}
	
	//------------------------>用户点击发送指定的发射开关........................................
	/**
	 * 开启线程Thread   --》 发送无线信号指定 开或关等（相对应Value）
	 * @param ctx 上下文对象
	 */
	public static void openInfraredSendPool(final Context ctx,final int remoteid,final int keyid){
		// Reports send success with the key id, so the screen can tell which key fired; every
		// other outcome is a plain failure.
		ThreadPool.execute(new Runnable() {
			public void run() {
				
				String sendResult = "";
				
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					sendResult= CommonPollTask.doAsynRequest(ctx,
							Values.doSendInfrared_Url(ctx,remoteid+"",keyid+""),"cgs_do_sendinf",false,Settings.TIMEOUT_NORMAL);
				}else{
					sendResult = HttpAccessTo.post(HttpAccessTo.do_SendInf_Params(ctx,remoteid+"",keyid+""));
				}
				
				if(sendResult!=null&&!sendResult.equals("")){
					// Only status 0 counts as success; any other value, including a parser error
					// code, leads to MSGWHAT_INFRARED_SEND_FAIL.
					int status=JsonAllResult.jsonStatus(sendResult);
					if(status == 0){
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_SEND_SUCCESS,keyid);
						}
					}else{
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_SEND_FAIL,null);
						}
					}
				}else{
					if(ctx == InfraredAllPagerActivity.instance){
						InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_SEND_FAIL,null);
					}
				}
			}
		});
	}	
	
	//---------------------------------------->发送学习命令.............................
	public static void openInfraredLearnPool(final Context ctx,final int remoteid,final int keyid){
		ThreadPool.execute(new Runnable() {
			public void run() {
				// Learning is only attempted in local mode; the server branch below sends no
				// request.
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					String learnResult= CommonPollTask.doAsynRequest(ctx,
							Values.doLearnInfrared_Url(ctx,remoteid+"",keyid+""),"cg_do_learninf",false,Settings.TIMEOUT_NORMAL);
					if(learnResult!=null&&!learnResult.equals("")){
						int status=JsonAllResult.jsonStatus(learnResult);
						if(status == 0){
							if(ctx == InfraredAllPagerActivity.instance){
								// Local outcomes go through sendLearnMsg, while the server branch
								// reports via sendNormalMsg.
								InfraredAllPagerActivity.instance.sendLearnMsg(Settings.MSGWHAT_LEARN_SUCCESS,keyid);
							}
						}else{
							if(ctx == InfraredAllPagerActivity.instance){
								InfraredAllPagerActivity.instance.sendLearnMsg(Settings.MSGWHAT_LEARN_FAIL,null);
							}
						}
					}else{
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendLearnMsg(Settings.MSGWHAT_LEARN_FAIL,null);
						}
					}
				}else{
					if(ctx == InfraredAllPagerActivity.instance){
						// In server mode the failure is posted at once with obj 1 and no request
						// is made.
						InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_LEARN_FAIL, 1);
					}
				}
			}
		});
	}
	
	/**
	 * 学习单个分组命令
	 * @param ctx
	 * @param remoteid
	 * @param keyid
	 * @param status
	 */
	public static void openInfraredGroupLearnPool(final Context ctx,final int remoteid,final int keyid,final int status){
		ThreadPool.execute(new Runnable() {
			public void run() {
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					// The caller's status argument is forwarded into the URL; the reply's own
					// status is held separately in resultStatus.
					String learnResult= CommonPollTask.doAsynRequest(ctx,
							Values.doGroupLearnInfrared_Url(ctx,remoteid,keyid,status),"cg_do_comlearninf",false,Settings.TIMEOUT_NORMAL);
					if(learnResult!=null&&!learnResult.equals("")){
						int resultStatus=JsonAllResult.jsonStatus(learnResult);
						if(resultStatus == 0){
							if(ctx == InfraredAllPagerActivity.instance){
								InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_GROUP_LEARN,keyid);
							}
						}else{
							if(ctx == InfraredAllPagerActivity.instance){
								// Both failure paths carry keyid, so the screen knows which group
								// key failed to learn.
								InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_GROUP_LEARN_FAIL,keyid);
							}
						}
					}else{
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_GROUP_LEARN_FAIL,keyid);
						}
					}
				}else{
					if(ctx == InfraredAllPagerActivity.instance){
						// As in openInfraredLearnPool, server mode makes no request and posts
						// MSGWHAT_LEARN_FAIL with obj 1.
						InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_LEARN_FAIL, 1);
					}
				}
			}
		});
	}
	
	/**
	 * 红外分组结束
	 * @param ctx
	 * @param remoteid
	 * @param keyid
	 */
	public static void openInfraredGroupLearnEndPool(final Context ctx,final int remoteid,final int keyid){
		ThreadPool.execute(new Runnable() {
			public void run() {
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					// Assigns the shared static CommonPollTask.TIMEOUT; nothing here restores it,
					// so the value stays for any later code reading that field, and this call
					// still passes Settings.TIMEOUT_NORMAL as its argument.
					CommonPollTask.TIMEOUT = 15000;//延长时间
					String learnResult= CommonPollTask.doAsynRequest(ctx,
							Values.doGroupLearnEndInfrared_Url(ctx,remoteid,keyid),"cg_do_comlearn_end",false,Settings.TIMEOUT_NORMAL);
					if(learnResult!=null&&!learnResult.equals("")){
						int status=JsonAllResult.jsonStatus(learnResult);
						if(status == 0){
							if(ctx == InfraredAllPagerActivity.instance){
								InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_GROUP_LEARN_END,keyid);
							}
						}else{
							if(ctx == InfraredAllPagerActivity.instance){
								// A rejected end-of-group reply is reported with the general
								// learn-failure code, not the group-specific one.
								InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_LEARN_FAIL,keyid);
							}
						}
					}else{
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_LEARN_FAIL,keyid);
						}
					}
				}else{
					if(ctx == InfraredAllPagerActivity.instance){
						InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_LEARN_FAIL, 1);
					}
				}
			}
		});
	}	
	
	//-------------------------------->用户创建红外遥控器.........................................
	
	public static void openCreateUserInfraredPool(final Context ctx,final RemoteResult curRemote,final String datainf){
		ThreadPool.execute(new Runnable() {
			public void run() {
				
				String createResult = "";
				// The id goes out as text; -1 marks a remote not yet created and is sent as an
				// empty id (-1 becomes "-1" becomes "").
				String id = curRemote.getRemoteid()+"";
				if(id.equals("-1"))//默认-1 表示 新建红外遥控器
					id = "";
				
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					createResult= CommonPollTask.doAsynRequest(ctx,
							Values.createInfrared_Url(ctx,id,curRemote.getRemotename(),curRemote.getRemoteicon(),curRemote.getInfType(),datainf),"cgs_do_addinf",false,Settings.TIMEOUT_NORMAL);
				}else{
					createResult = HttpAccessTo.post(HttpAccessTo.do_addInf_Params(ctx,id,curRemote.getRemotename(),curRemote.getRemoteicon(),curRemote.getInfType(),datainf));
				}
				
				if(createResult!=null&&!createResult.equals("")){
					int status=JsonAllResult.jsonStatus(createResult);
					if(status == 0){
						// Even with status 0 the create counts as failed when the reply's id
						// parses as -1.
						int remoteId = JsonAllResult.jsonRemoteId(createResult);//-1表示创建失败，其他则为新创建的 remoteid
						if(remoteId !=-1){
							try {
								// Waits 200 ms before updating and posting; an interrupt is
								// printed and the method carries on.
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Mutates the caller's RemoteResult in place, so the object posted to
							// the screen and the caller's reference both hold the new id.
							curRemote.setRemoteid(remoteId);
							// The add-user screen is checked first; because of else-if, at most
							// one screen receives each outcome.
							if(ctx == InfraredAddUserActivity.instance){
								InfraredAddUserActivity.instance.sendMsg(Settings.MSGWHAT_SUCCESS,curRemote);
							}else if(ctx == InfraredAllPagerActivity.instance){
								InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_SUCCESS,curRemote);
							}
						}else{
							if(ctx == InfraredAddUserActivity.instance){
								InfraredAddUserActivity.instance.sendMsg(Settings.MSGWHAT_FAILURE,null);
							}else if(ctx == InfraredAllPagerActivity.instance){
								InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_FAILURE,null);
							}
						}
					}else{
						if(ctx == InfraredAddUserActivity.instance){
							InfraredAddUserActivity.instance.sendMsg(Settings.MSGWHAT_FAILURE,null);
						}else if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_FAILURE,null);
						}
					}
				}else{
					if(ctx == InfraredAddUserActivity.instance){
						InfraredAddUserActivity.instance.sendMsg(Settings.MSGWHAT_FAILURE,null);
					}else if(ctx == InfraredAllPagerActivity.instance){
						InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_FAILURE,null);
					}
				}
			}
		});
	}	
	
	//-------------------------------> 修改用户创建红外设备的键值配置............................
	
	public static void openAlterInfraredConfigPool(final Context ctx,final RemoteResult remote,final String datainf){
		ThreadPool.execute(new Runnable() {
			public void run() {
				
				String alterResult="";

				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					alterResult= CommonPollTask.doAsynRequest(ctx,
							Values.alterInfraredConfig_Url(ctx,remote.getRemoteid()+"",datainf),"cgs_do_alterconfig",false,Settings.TIMEOUT_NORMAL);
				}else{
					alterResult = HttpAccessTo.post(HttpAccessTo.do_AlterInfConfig_Params(ctx,remote.getRemoteid()+"",datainf));
				}
				
				if(alterResult!=null&&!alterResult.equals("")){
					int status=JsonAllResult.jsonStatus(alterResult);
					if(status == 0){
						if(ctx == InfraredAllPagerActivity.instance){
							// Success posts the same RemoteResult passed in, unchanged, for the
							// screen to apply.
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_FIX_SUCCESS,remote);
						}
					}else{
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_FIX_FAIL,null);
						}
					}
				}else{
					if(ctx == InfraredAllPagerActivity.instance){
						InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_FIX_FAIL,null);
					}
				}
			}
		});
	}		

	//---------------------------> 修改用户创建红外的标题或图标.......................................................
	
	public static void openAlterInfraredPool(final Context ctx,final RemoteResult result){
		ThreadPool.execute(new Runnable() {
			public void run() {
				String alterResult="";

				
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					alterResult= CommonPollTask.doAsynRequest(ctx,
							Values.alterInfrared_Url(ctx,result.getRemoteid()+"",result.getRemotename(),result.getRemoteicon(),result.getLearnedkey()),"cgs_do_alterinf",false,Settings.TIMEOUT_NORMAL);	
				}else{					
					alterResult = HttpAccessTo.post(HttpAccessTo.do_AlterInf_Params(ctx,result.getRemoteid()+"",result.getRemotename(),result.getRemoteicon(),result.getLearnedkey()));
				}
				
				if(alterResult!=null&&!alterResult.equals("")){
					int status=JsonAllResult.jsonStatus(alterResult);
					// This overload does not single out status 12; every non-zero status is a
					// plain fix failure.
					if(status == 0){
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_FIX_SUCCESS,result);
						}
					}else{
						if(ctx == InfraredAllPagerActivity.instance){
							InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_FIX_FAIL,null);
						}
					}
				}else{
					if(ctx == InfraredAllPagerActivity.instance){
						InfraredAllPagerActivity.instance.sendNormalMsg(Settings.MSGWHAT_INFRARED_FIX_FAIL,null);
					}
				}
			}
		});
	}	
	
	/**
	 * ctx only builds the request; results always go to the given fragment, whichever activity is
	 * current.
	 */
	public static void openAlterInfraredPool(final Context ctx,final RemoteResult result,final InfraredFragment infraredFragment){
		ThreadPool.execute(new Runnable() {
			public void run() {
				String alterResult="";

				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					alterResult= CommonPollTask.doAsynRequest(ctx,
							Values.alterInfrared_Url(ctx,result.getRemoteid()+"",result.getRemotename(),result.getRemoteicon(),result.getLearnedkey()),"cgs_do_alterinf",false,Settings.TIMEOUT_NORMAL);	
				}else{					
					alterResult = HttpAccessTo.post(HttpAccessTo.do_AlterInf_Params(ctx,result.getRemoteid()+"",result.getRemotename(),result.getRemoteicon(),result.getLearnedkey()));
				}
				
				if(alterResult!=null&&!alterResult.equals("")){
					int status=JsonAllResult.jsonStatus(alterResult);
					if(status == 0){
						infraredFragment.sendMsg(Settings.MSGWHAT_INFRARED_FIX_SUCCESS, result);
					}else if(status == 12){
						// Status 12 is reported as a permission error instead of a generic
						// failure.
						infraredFragment.sendMsg(Settings.MSGWHAT_NO_PERMISSION, null);
					}else{
						infraredFragment.sendMsg(Settings.MSGWHAT_INFRARED_FIX_FAIL, null);
					}
				}else{
					infraredFragment.sendMsg(Settings.MSGWHAT_INFRARED_FIX_FAIL, null);
				}
			}
		});
	}	
	
	//-------------------------------------->删除指定的红外遥控.....................................
	public static void openDeleteInfraredPool(final Context ctx,final String remoteid,final int position,final InfraredFragment infraredFragment){
		ThreadPool.execute(new Runnable() {
			public void run() {
				
				String deleteResult="";
				boolean isLocal= ZHPrefsUtil.getInstance().getBoolean("IsLocal",false);
				
				if(isLocal){
					deleteResult= CommonPollTask.doAsynRequest(ctx,
							Values.deleteInfrared_Url(ctx,remoteid),"cgs_do_delinf",false,Settings.TIMEOUT_NORMAL);	
				}else{
					deleteResult = HttpAccessTo.post(HttpAccessTo.do_DelInf_Params(ctx,remoteid));
				}					
				
				if(deleteResult!=null&&!deleteResult.equals("")){
					int status=JsonAllResult.jsonStatus(deleteResult);
					if(status == 0){//成功
						// The local record is removed only after the server confirms with status
						// 0, and before the fragment is told.
						DBInfraredInfo.delete(ctx,remoteid);
						// Carries the list position so the fragment can remove that row.
						infraredFragment.sendMsg(Settings.MSGWHAT_DELETE_SUCCESS, position);
					}else if(status == 12){
						infraredFragment.sendMsg(Settings.MSGWHAT_NO_PERMISSION, null);
					}else{
						infraredFragment.sendMsg(Settings.MSGWHAT_DELETE_FAIL, null);
					}
				}else{
					infraredFragment.sendMsg(Settings.MSGWHAT_DELETE_FAIL, null);
				}
			}
		});
	}
	
	
	//-------------------------------->取消学习 .......................................
	
	public static void openInfraredLearnCancelPool(final Context ctx,final int remoteid,final int keyid){
		ThreadPool.execute(new Runnable() {
			public void run() {
				// Always uses the local request, whatever "IsLocal" holds, and ignores the reply,
				// so no message reaches any screen.
				CommonPollTask.doAsynRequest(ctx,Values.doLearnCancelInfrared_Url(ctx,remoteid+"",keyid+""),"cg_do_infcancel",false,Settings.TIMEOUT_NORMAL);
			}
		});
	}
	
}
