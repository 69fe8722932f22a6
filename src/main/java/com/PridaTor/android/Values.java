/*
 * Holds the action names of the gateway and server protocol and builds the query strings that
 * carry them. Each builder starts with action= and one of these names. Every builder except
 * wifilist_Url then adds clientid from ZHAppUtil.getDeviceID and mac from the GatewayID preference
 * read through ZHPrefsUtil, followed by its own parameters, each appended as given. The preference
 * is read anew on each call, so a gateway ID stored beforehand is what every later query names.
 * The builders only return the text; sending it is left to the caller.
 */
package com.PridaTor.android;

import android.content.Context;

import com.PridaTor.android.security.MD5;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

/**
 * Has only static members and keeps no state of its own. No builder here uses the gsc_push_ action
 * names.
 */
public class Values {

    /****************************************** 网关提供 ********************************************************/
    //查询连接的WIFI网络列表
    public static final String AGREEMENT_CG_GET_WIFILIST = "cg_get_wifilist";
    //无线网络连接设置
    public static final String AGREEMENT_CG_DO_WIFI = "cg_do_wifi";
    //局域网搜索网关设备
    public static final String AGREEMENT_CG_DO_UDP = "cg_do_udp";
    //硬件心跳包
    public static final String AGREEMENT_CG_DO_HEARTPACK = "cg_do_heartpack";
    //普通红外信号学习
    public static final String AGREEMENT_CG_DO_LEARNINF = "cg_do_learninf";
    //对码学习(组学习)
    public static final String AGREEMENT_CG_DO_GROUPINF = "cg_do_comlearninf";
    //对码学习(结束组学习)
    public static final String AGREEMENT_CG_DO_GROUPINF_END = "cg_do_comlearn_end";
    //取消红外信号学习
    public static final String AGREEMENT_CG_DO_LEARNCANCEL = "cg_do_infcancel";
    //获取网关当前版本号
    public static final String AGREEMENT_CG_DO_CHECKVER = "cg_do_checkver";
    //触发网关下载最新版本
    public static final String AGREEMENT_CG_DO_UPDATEVER = "cg_do_updatever";
    //系统固件升级
    public static final String AGREEMENT_CG_DO_DOWNLOADVER = "cg_do_downloadver";
    //获取固件下载程序
    public static final String AGREEMENT_CG_GET_DOWNLOADVALUE = "cg_get_downloadvalue";

    /****************************************** 服务器提供 ********************************************************/
    //网关设备登录
    public static final String AGREEMENT_CGS_GET_LOGIN = "cgs_get_login";
    //网关设备信息查询
    public static final String AGREEMENT_CGS_GET_GATEWAYINFO = "cgs_get_gatewayinfo";
    //模式列表查询
    public static final String AGREEMENT_CGS_GET_MODELIST = "cgs_get_modelist";
    //红外遥控列表查询
    public static final String AGREEMENT_CGS_GET_INFLIST = "cgs_get_inflist";
    //当前红外遥控
    public static final String AGREEMENT_CGS_GET_CURINF = "cgs_get_infrared";
    //传感器数据
    public static final String AGREEMENT_CGS_GET_SENSOR = "cgs_get_sensor";
    //智能开关日志
    public static final String AGREEMENT_CGS_GET_SWITCHLOG = "cgs_get_switchlog";
    //智能开关列表查询
    public static final String AGREEMENT_CGS_GET_SWITCHS = "cgs_get_switchs";
    //客户端等级分配列表
    public static final String AGREEMENT_CGS_GET_LEVELLISTS = "cgs_get_levellists";

    //客户端(手机,平板)注册
    public static final String AGREEMENT_CGS_DO_CLIENTREGIST = "cgs_do_clientregist";
    //执行服务器或客户端错误日志收集
    public static final String AGREEMENT_CS_DO_ERRORLOG = "cs_do_errorlog";
    //设置智能开关启动/关闭
    public static final String AGREEMENT_CGS_DO_SWITCH = "cgs_do_switch";
    //修改密码
    public static final String AGREEMENT_CGS_DO_PASSWORD = "cgs_do_password";
    //修改设备模式信息(同时可进行模式创建、删除或修改)
    public static final String AGREEMENT_CGS_DO_ALTERMODE = "cgs_do_altermode";
    //删除设备模式
    public static final String AGREEMENT_CGS_DO_DELMODE = "cgs_do_delmode";
    //修改智能开关名称
    public static final String AGREEMENT_CGS_DO_SWITCHNAME = "cgs_do_switchname";
    //修改智能开关显示顺序
    public static final String AGREEMENT_CGS_DO_SWITCHORDER = "cgs_do_switchorder";
    //修改智能开关图标icon
    public static final String AGREEMENT_CGS_DO_SWITCHICON = "cgs_do_switchicon";

    //修改设备红外名称
    public static final String AGREEMENT_CGS_DO_ALTERINF = "cgs_do_alterinf";
    //修改设备红外配置
    public static final String AGREEMENT_CGS_DO_ALTERCONFIG = "cgs_do_alterconfig";
    //删除设备红外
    public static final String AGREEMENT_CGS_DO_DELINF = "cgs_do_delinf";
    //添加红外
    public static final String AGREEMENT_CGS_DO_ADDINF = "cgs_do_addinf";
    //发送红外信号
    public static final String AGREEMENT_CGS_DO_SENDINF = "cgs_do_sendinf";
    //设置是否允许自动连接
    public static final String AGREEMENT_CGS_DO_AUTOCONNECT = "cgs_do_autoconnect";
    //修改网关名字
    public static final String AGREEMENT_CGS_DO_GATEWAYNAME = "cgs_do_gatewayname";
    //修改客户端等级
    public static final String AGREEMENT_CGS_DO_LEVEL = "cgs_do_level";
    //修改用户名
    public static final String AGREEMENT_CGS_DO_MASTERNAME = "cgs_do_mastername";

    /****************************************** 服务器推送 ******************************************************/
    //开关状态推送
    public static final String AGREEMENT_GSC_PUSH_SWITCH = "gsc_push_switch";
    //设备状态信息推送
    public static final String AGREEMENT_GSC_PUSH_DEVSTATUS = "gsc_push_devstatus";
    //环境检测数据推送
    public static final String AGREEMENT_GSC_PUSH_SENSOR = "gsc_push_sensor";


    /************************************ ------------URL-------------------- ***************************************/

    //查询WIFI网络列表
    public static String wifilist_Url() {
        // The one builder with no clientid or mac, so it needs no Context and always returns the
        // fixed text action=cg_get_wifilist.
        return "action=" + Values.AGREEMENT_CG_GET_WIFILIST;
    }

    //获取网关当前版本号
    public static String doGateVersion_Url(Context cx) {
        // With device ID d1 and stored gateway ID g1, this yields
        // action=cg_do_checkver&clientid=d1&mac=g1; the next four builders have the same shape and
        // differ only in the action.
        return "action=" + Values.AGREEMENT_CG_DO_CHECKVER + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID");
    }

    //系统固件升级
    public static String do_DownLoadVer_Url(Context cx) {
        // Same action, clientid, mac shape as doGateVersion_Url, under the action
        // cg_do_downloadver.
        return "action=" + Values.AGREEMENT_CG_DO_DOWNLOADVER + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID");
    }

    //获取下载值
    public static String get_DownLoadValue_Url(Context cx) {
        // Same shape again, under cg_get_downloadvalue.
        return "action=" + Values.AGREEMENT_CG_GET_DOWNLOADVALUE + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID");
    }

    //触发网关下载最新版本
    public static String doUpdateGateVersion_Url(Context cx) {
        // Same shape again, under cg_do_updatever.
        return "action=" + Values.AGREEMENT_CG_DO_UPDATEVER + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID");
    }

    //获取网关设备信息
    public static String doGetGatewayinfo_Url(Context cx) {
        // Same three-parameter shape, but under a server action (cgs_get_gatewayinfo) rather than
        // a gateway one.
        return "action=" + Values.AGREEMENT_CGS_GET_GATEWAYINFO + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID");
    }

    //网关设备登录
    public static String login_Url(Context cx, String password, int wifimode) {
        // Reads the gateway ID into a local once, which gives the same text as reading it inline.
        String gatwayid = ZHPrefsUtil.getInstance().getString("GatewayID");
        // password is appended exactly as passed, whereas setPwd_Url and doGatewayPwd_Url hash
        // through MD5.md5 first. wifimode is an int, so it is written in decimal: 1 gives
        // &wifimode=1.
        return "action=" + Values.AGREEMENT_CGS_GET_LOGIN + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + gatwayid + "&password=" + password + "&wifimode=" + wifimode;
    }

    //客户端(手机,平板)注册
    public static String register_Url(Context cx) {
        // Besides clientid and mac, this sends the device name, the fixed os=Android, the OS and
        // app versions, the device MAC address and the network IP. Each value is fetched from
        // ZHAppUtil at call time.
        return "action=" + Values.AGREEMENT_CGS_DO_CLIENTREGIST + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID")
                + "&clientname=" + ZHAppUtil.getDeviceName() + "&os=Android"
                + "&osversion=" + ZHAppUtil.getOsVersion()
                + "&appversion=" + ZHAppUtil.getAppVersion(cx)
                + "&clientmac=" + ZHAppUtil.getMacAddress(cx)
                + "&ip=" + ZHAppUtil.getNetWorkIP(cx);
    }

    //智能开关列表查询
    public static String getSwitchList_Url(Context cx) {
        // Plain identity query: only action, clientid and mac.
        return "action=" + Values.AGREEMENT_CGS_GET_SWITCHS + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID");
    }

    //设备密码设置
    public static String setPwd_Url(Context cx, String pwd) {
        // Sends an empty oldpassword followed by the MD5 of pwd, so the query ends in
        // &oldpassword=&password= plus the hash. doGatewayPwd_Url uses the same action but hashes
        // both passwords.
        return "action=" + Values.AGREEMENT_CGS_DO_PASSWORD + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID")
                + "&oldpassword=&password=" + MD5.md5(pwd);
    }

    //模式列表查询
    public static String mode_Url(Context cx) {
        // Plain identity query under cgs_get_modelist.
        return "action=" + Values.AGREEMENT_CGS_GET_MODELIST + "&clientid="
                + ZHAppUtil.getDeviceID(cx) + "&mac="
                + ZHPrefsUtil.getInstance().getString("GatewayID");
    }

    //设置智能开关启动/关闭
    public static String swtich_Url(Context cx, String deviceid, String port, int swtch) {
        // swtch is written as a decimal int under the parameter name switch, a name the Java
        // argument cannot take because switch is a keyword. For example, deviceid 7, port 2 and
        // swtch 1 end in &deviceid=7&port=2&switch=1.
        return "action=" + Values.AGREEMENT_CGS_DO_SWITCH + "&clientid="
                + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + ZHPrefsUtil.getInstance().getString("GatewayID")
                + "&deviceid=" + deviceid + "&port=" + port
                + "&switch=" + swtch;
    }

    //修改设备模式信息(同时可进行模式创建、删除或修改)
    public static String updateMode_Url(Context cx, String modeid, String modename, String devices, String ports,
                                        String weekday, String runtime, int P_swtich, String remoteid, String remotename, String remoteicon,
                                        String inftype, String learnkey
    ) {
        // Gateway ID for the mac parameter, read once from the preference.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Here modeid comes before mac, unlike most builders. P_swtich goes out as a decimal under
        // switch, and learnkey under learnedkey, so several query names differ from the argument
        // names.
        return "action=" + AGREEMENT_CGS_DO_ALTERMODE
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&modeid=" + modeid
                + "&mac=" + mac
                + "&modename=" + modename
                + "&devices=" + devices
                + "&ports=" + ports
                + "&weekday=" + weekday
                + "&runtime=" + runtime
                + "&switch=" + P_swtich
                + "&remoteid=" + remoteid
                + "&remotename=" + remotename
                + "&remoteicon=" + remoteicon
                + "&inftype=" + inftype
                + "&learnedkey=" + learnkey;
    }

    //删除设备模式
    public static String deleteMode_Url(Context cx, String modeid, String remoteid) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Sends remoteid alongside modeid, both appended as given.
        return "action=" + AGREEMENT_CGS_DO_DELMODE
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&modeid=" + modeid
                + "&remoteid=" + remoteid;
    }

    //智能开关日志
    public static String getSwitchLog_Url(Context cx, String deviceid, String port,
                                          String page, String rows) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // page and rows are strings appended unchanged: page 2 and rows 20 give &page=2&rows=20.
        // Any paging arithmetic is left to the caller.
        return "action=" + AGREEMENT_CGS_GET_SWITCHLOG
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&deviceid=" + deviceid
                + "&port=" + port
                + "&page=" + page
                + "&rows=" + rows;
    }

    //修改智能开关名称
    public static String doLampName_Url(Context cx, String deviceid, String port, String portname) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // deviceid and port together pick one port of one device, and portname is the new name
        // sent for it.
        return "action=" + AGREEMENT_CGS_DO_SWITCHNAME
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&deviceid=" + deviceid
                + "&port=" + port
                + "&portname=" + portname;
    }

    //修改智能开关图标icon
    public static String doLampIcon_Url(Context cx, String deviceid, String port, String icon) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Same device and port selection as doLampName_Url, with icon in place of portname.
        return "action=" + AGREEMENT_CGS_DO_SWITCHICON
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&deviceid=" + deviceid
                + "&port=" + port
                + "&icon=" + icon;
    }

    //红外遥控列表查询
    public static String getInfraredList_Url(Context cx) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Identity-only query, like mode_Url, under cgs_get_inflist.
        return "action=" + AGREEMENT_CGS_GET_INFLIST
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac;
    }

    //修改设备红外名称
    public static String alterInfrared_Url(Context cx, String remoteid, String remotename,
                                           String remoteicon, String learnedkey) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Sends remoteicon and learnedkey together with the new name, so this action always
        // carries all three values.
        return "action=" + AGREEMENT_CGS_DO_ALTERINF
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid
                + "&remotename=" + remotename
                + "&remoteicon=" + remoteicon
                + "&learnedkey=" + learnedkey;
    }

    //修改设备红外配置
    public static String alterInfraredConfig_Url(Context cx, String remoteid, String datainf) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // datainf is appended as one string value under the same parameter name that
        // createInfrared_Url uses.
        return "action=" + AGREEMENT_CGS_DO_ALTERCONFIG
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid
                + "&datainf=" + datainf;
    }

    //删除设备红外
    public static String deleteInfrared_Url(Context cx, String remoteid) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Only remoteid picks the remote to delete.
        return "action=" + AGREEMENT_CGS_DO_DELINF
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid;
    }

    //添加红外
    public static String createInfrared_Url(Context cx, String remoteid, String remotename,
                                            String remoteicon, String inftype, String datainf) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Takes alterInfrared_Url's parameters minus learnedkey, plus inftype and datainf.
        return "action=" + AGREEMENT_CGS_DO_ADDINF
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid
                + "&remotename=" + remotename
                + "&remoteicon=" + remoteicon
                + "&inftype=" + inftype
                + "&datainf=" + datainf;
    }

    //当前红外遥控
    public static String getSingleInfrared_Url(Context cx, String remoteid) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Same parameters as deleteInfrared_Url, under cgs_get_infrared.
        return "action=" + AGREEMENT_CGS_GET_CURINF
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid;
    }

    //发送红外信号
    public static String doSendInfrared_Url(Context cx, String remoteid, String channel) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // channel goes out under the name keyid, both here and in the learning builders below.
        return "action=" + AGREEMENT_CGS_DO_SENDINF
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid
                + "&keyid=" + channel;
    }

    //红外信号学习
    public static String doLearnInfrared_Url(Context cx, String remoteid, String channel) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Same parameters as doSendInfrared_Url. Only the action differs: cg_do_learninf, a
        // gateway action, instead of cgs_do_sendinf.
        return "action=" + AGREEMENT_CG_DO_LEARNINF
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid
                + "&keyid=" + channel;
    }

    //取消红外学习
    public static String doLearnCancelInfrared_Url(Context cx, String remoteid, String channel) {
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        return "action=" + AGREEMENT_CG_DO_LEARNCANCEL
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac;
    }

    //组对码红外学习
    public static String doGroupLearnInfrared_Url(Context cx, int remoteid, int channel, int key) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // All three ints are written in decimal, with key under status and channel under keyid.
        // For example, remoteid 3, channel 5 and key 1 give &remoteid=3&keyid=5&status=1.
        return "action=" + AGREEMENT_CG_DO_GROUPINF
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid
                + "&keyid=" + channel
                + "&status=" + key;
    }

    //结束组对码红外学习
    public static String doGroupLearnEndInfrared_Url(Context cx, int remoteid, int channel) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Same as doGroupLearnInfrared_Url without the status parameter, under cg_do_comlearn_end.
        return "action=" + AGREEMENT_CG_DO_GROUPINF_END
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&remoteid=" + remoteid
                + "&keyid=" + channel;
    }

    //设置是否允许自动连接
    public static String doAllowConnect_Url(Context cx, int isallow) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // isallow is written in decimal: 1 gives &autoconnect=1.
        return "action=" + AGREEMENT_CGS_DO_AUTOCONNECT
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&autoconnect=" + isallow;
    }

    //客户端等级分配列表
    public static String getLevelLists_Url(Context cx) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        return "action=" + AGREEMENT_CGS_GET_LEVELLISTS
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac;
    }

    //修改用户名
    public static String doMaterName_Url(Context cx, String modifyclientid, String mastername) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // clientid names the calling device, while modifyclientid names the client being renamed,
        // so both IDs appear in one query.
        return "action=" + AGREEMENT_CGS_DO_MASTERNAME
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&modifyclientid=" + modifyclientid
                + "&mastername=" + mastername;
    }

    //修改用户等级
    public static String doLevel_Url(Context cx, String modifyclientid, int level) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Same two-ID pattern as doMaterName_Url; level is written in decimal.
        return "action=" + AGREEMENT_CGS_DO_LEVEL
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&modifyclientid=" + modifyclientid
                + "&level=" + level;
    }

    //修改网关名字
    public static String doGatewayName_Url(Context cx, String newname) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // newname goes out under the name gatewayname, appended as given.
        return "action=" + AGREEMENT_CGS_DO_GATEWAYNAME
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac
                + "&gatewayname=" + newname;
    }

    //设置网关密码
    public static String doGatewayPwd_Url(Context cx, String oldpwd, String newpwd) {
        // Gateway ID for the mac parameter.
        String mac = ZHPrefsUtil.getInstance().getString("GatewayID");
        // Both passwords pass through MD5.md5 before being appended, so neither plain value
        // appears in the query.
        return "action=" + AGREEMENT_CGS_DO_PASSWORD
                + "&clientid=" + ZHAppUtil.getDeviceID(cx)
                + "&mac=" + mac + "&oldpassword=" + MD5.md5(oldpwd)
                + "&password=" + MD5.md5(newpwd);
    }

}
