/*
 * Provides the app's HTTP access to one form-based endpoint. The many *_Params builders each
 * assemble an ordered list of form fields, and post sends such a list to httpUrl as a UTF-8
 * URL-encoded body and returns the reply text. Every builder includes the same identifying trio:
 * action, which selects the server operation; clientid, from ZHAppUtil.getDeviceID; and mac, from
 * the stored GatewayID preference. post and get both use the client from
 * SingleMultiHttpClient.getHttpClient and return the body only on status 200. Otherwise, or after
 * a caught exception, they return an empty string, so callers cannot tell a failure from an empty
 * reply.
 */
package com.PridaTor.android.http;

import android.content.Context;

import com.PridaTor.android.log.Logger;
import com.PridaTor.android.security.MD5;
import com.PridaTor.android.utils.ZHAppUtil;
import com.PridaTor.android.utils.ZHPrefsUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 访问网络
 */
public class HttpAccessTo {
    /**
     * Log tag used by post, get and most builders; get_device_log_Params and do_all_Params log
     * under the literal "HTTP" instead, so filtering on this tag misses their lines. The field is
     * public and not final, so any code may reassign it.
     */
    public static String TAG = HttpAccessTo.class.getSimpleName();
    /**
     * post reads this on every call, so reassigning it redirects all later posts; get ignores it
     * and takes its full URL as an argument. Form fields go in the POST body, not after the
     * trailing question mark.
     */
    public static String httpUrl = "https://gateway.example/csrv.php?";

    /**
     * 发访问要求
     * http向服务器发出请求，并返回数据
     *
     * @param params 传送post请求的参数集合
     * @return result 返回的请求数据
     */
    public static String post(List<NameValuePair> params) {
        HttpPost httpPost;
        HttpEntity entity;
        try {
            // A new request object is built for each call from the current httpUrl, so concurrent
            // posts share only the client, never a request.
            httpPost = new HttpPost(httpUrl);
            // With null params the request goes out with no body at all rather than an empty form,
            // and the server receives no action field.
            if (params != null) {
                // Fields are encoded in list order with UTF-8, so non-ASCII text such as a Chinese
                // switch name is sent as percent-encoded UTF-8 bytes. For example, a list of
                // action=cgs_get_switchs, clientid=abc and an empty mac becomes the body
                // "action=cgs_get_switchs&clientid=abc&mac=". This constructor declares
                // UnsupportedEncodingException, which is caught below.
                entity = new UrlEncodedFormEntity(params, "UTF-8");
                // 将请求的参数存放到httpPost中
                httpPost.setEntity(entity);
            }
            // The same shared client serves post and get, so connection settings and the https
            // socket handling come from SingleMultiHttpClient, not from this class.
            HttpClient httpClient = SingleMultiHttpClient.getHttpClient();

            // 请求httpClient，并得到返回结果
            HttpResponse httpResp = httpClient.execute(httpPost);

            // 如果请求成功
            if (httpResp.getStatusLine().getStatusCode() == 200) {
                // 获得返回参数
                String result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
                // The whole reply body is written to the info log on every successful post, so a
                // large reply produces a large log entry.
                Logger.i(TAG, "http access success：\n" + result);
                return result;
            } else {
                // Any status other than exactly 200 lands here, including other 2xx codes such as
                // 204. The reply body is not read and an empty string is returned.
                Logger.e(TAG, "http access failure.");
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            // All four catch blocks only print the stack trace and fall through to the final
            // return, so network, protocol and parse failures look the same to the caller as a
            // non-200 reply.
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions. Any other runtime exception thrown
        // inside the try propagates to the caller instead.
        return "";
    }

    /**
     * HttpGet方式请求
     *
     * @param generateURL URL
     * @return 返回的数据，失败时为空字符串
     */
    public static String get(String generateURL) {
        try {
            // Starting from an empty string lets the single return below serve both the 200 case
            // and the non-200 case, which leaves result empty.
            String result = "";
            // generateURL must be a complete URL, query included, because nothing from httpUrl is
            // added. A malformed URL makes this constructor throw IllegalArgumentException, which
            // none of the catch blocks below handle.
            HttpGet httpGet = new HttpGet(generateURL);

            // The shared client: a new DefaultHttpClient picks up the framework's legacy https socket
            // factory, which the served HttpClient cannot use.
            HttpClient httpClient = SingleMultiHttpClient.getHttpClient();
            // 请求httpClient，并得到返回结果
            HttpResponse httpResp = httpClient.execute(httpGet);
            // 如果请求成功
            if (httpResp.getStatusLine().getStatusCode() == 200) {
                // 获得返回参数
                result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
                // On success the body is logged on a separate line after this header, so both
                // lines are needed to read a reply from the log.
                Logger.i(TAG, "HttpGet方式请求成功，返回数据如下：");
                Logger.i(TAG, result);
            } else {
                // Unlike post, a non-200 reply is logged at info level, not as an error.
                Logger.i(TAG, "HttpGet方式请求失败");
            }
            // Returns the decoded body on 200 and the initial empty string otherwise.
            return result;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught exception, giving the same empty result as a non-200 reply.
        return "";
    }

    // 获取appversion
    public static List<NameValuePair> get_Appversion_Params(Context ctx) {
        // The getDeviceID and GatewayID lookups run on every call, so a gateway ID saved after one
        // request is picked up by the next. With no GatewayID stored, the empty-string default
        // goes out as "mac=".
        Logger.i(TAG, "get_appversion,获取版本");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cs_get_appversion");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        // A fresh list is returned each time, so the caller may append extra pairs before posting
        // without affecting later requests.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        return params;
    }

    // 反馈
    public static List<NameValuePair> do_Feedback_Params(Context ctx,
                                                         String tel, String advice) {
        // tel and advice are sent exactly as given, with no trimming or validation. Length and
        // format checks, if any, happen on the server.
        Logger.i(TAG, "do_Feedback_Params,反馈");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cs_do_advice");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicetel = new BasicNameValuePair("tel", tel);
        BasicNameValuePair deviceadvice = new BasicNameValuePair("advice",
                advice);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicetel);
        params.add(deviceadvice);
        return params;
    }

    // 获取网关设备信息
    public static List<NameValuePair> get_Gatewayinfo_Params(Context ctx) {
        Logger.i(TAG, "get_gatewayinfo,获取网关设备信息");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_get_gatewayinfo");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        return params;
    }

    // 登录MoGo
    public static List<NameValuePair> get_Login_Params(Context ctx,
                                                       String password) {
        // The password is added as the caller passed it. Unlike do_Password_Params, no MD5.md5
        // call happens here, so the server receives whatever form the caller supplies.
        Logger.i(TAG, "get_login,登录");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_get_login");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicepassword = new BasicNameValuePair("password",
                password);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicepassword);
        return params;
    }

    // 获取开关设备列表
    public static List<NameValuePair> get_Switchs_Params(Context ctx) {
        // Needs only the identifying trio; which switches come back is decided by the server from
        // clientid and mac.
        Logger.i(TAG, "get_switchs,获取开关设备列表");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_get_switchs");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        return params;
    }

    // 获取权限列表
    public static List<NameValuePair> get_LevelLists_Params(Context ctx) {
        // Same three-field shape as get_Switchs_Params, differing only in the action value.
        Logger.i(TAG, "get_levellists,获取权限列表");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_get_levellists");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        return params;
    }

    // 开/关开关设备
    public static List<NameValuePair> do_Switch_Params(Context ctx,
                                                       String deviceid, String port, String switchon) {
        // The switchon argument goes out under the field name "switch" as a plain string. Its
        // accepted values are defined by the server, not checked here.
        Logger.i(TAG, "do_switch,获取开关设备列表");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_switch");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        // deviceid and port together identify one switch output, and the same pair appears in the
        // order, name, icon, log and all-switch builders.
        BasicNameValuePair devicedeviceid = new BasicNameValuePair("deviceid",
                deviceid);
        BasicNameValuePair deviceport = new BasicNameValuePair("port", port);
        BasicNameValuePair deviceswitch = new BasicNameValuePair("switch",
                switchon);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicedeviceid);
        params.add(deviceport);
        params.add(deviceswitch);
        return params;
    }

    // 自动登陆
    public static List<NameValuePair> do_AutoConnect_Params(Context ctx,
                                                            int autoconnect) {
        // The int is turned into its decimal text by string concatenation, so 1 is sent as "1" and
        // 0 as "0".
        Logger.i(TAG, "do_autoconnect,自动登陆");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_autoconnect");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair deviceautoconnect = new BasicNameValuePair(
                "autoconnect", autoconnect + "");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(deviceautoconnect);
        return params;
    }

    // 修改密码
    public static List<NameValuePair> do_Password_Params(Context ctx,
                                                         String oldpassword, String password) {
        // Both the old and the new password pass through MD5.md5 before being added, so the server
        // compares hashed values. The old value goes out under "oldpassword" and the new one under
        // "password", the same field name used for login.
        Logger.i(TAG, "do_password,修改密码");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_password");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair old_password = new BasicNameValuePair("oldpassword",
                MD5.md5(oldpassword));
        BasicNameValuePair new_password = new BasicNameValuePair("password",
                MD5.md5(password));

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(old_password);
        params.add(new_password);
        return params;
    }

    // 修改网关名称
    public static List<NameValuePair> do_GatewayName_Params(Context ctx,
                                                            String gatewayname) {
        // The new gateway name is sent unchanged and is encoded as UTF-8 by post.
        Logger.i(TAG, "do_gatewayname,修改网关名称");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_gatewayname");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicegatewayname = new BasicNameValuePair(
                "gatewayname", gatewayname);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicegatewayname);
        return params;
    }

    // 修改权限
    public static List<NameValuePair> do_Level_Params(Context ctx,
                                                      String modifyclientid, String level) {
        // modifyclientid names the client whose level changes, while clientid still identifies
        // this device as the one making the request.
        Logger.i(TAG, "do_limit,修改客户端权限");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_level");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicemodifyclientid = new BasicNameValuePair(
                "modifyclientid", modifyclientid);
        BasicNameValuePair devicelevel = new BasicNameValuePair("level", level);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicemodifyclientid);
        params.add(devicelevel);
        return params;
    }

    // 修改顺序
    public static List<NameValuePair> do_SwitchOrder_Params(Context ctx,
                                                            String deviceid, String port, String order) {
        // The order value is passed through as text; what counts as a valid position is left to
        // the server.
        Logger.i(TAG, "do_switchorder,修改顺序");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_switchorder");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicedeviceid = new BasicNameValuePair("deviceid",
                deviceid);
        BasicNameValuePair deviceport = new BasicNameValuePair("port", port);
        BasicNameValuePair deviceorder = new BasicNameValuePair("order", order);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicedeviceid);
        params.add(deviceport);
        params.add(deviceorder);
        return params;
    }

    // 修改开关名称
    public static List<NameValuePair> do_SwitchName_Params(Context ctx,
                                                           String deviceid, String port, String portname) {
        // portname is sent unchanged and renames only the output given by the deviceid and port
        // pair.
        Logger.i(TAG, "do_switchname,修改开关名称");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_switchname");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicedeviceid = new BasicNameValuePair("deviceid",
                deviceid);
        BasicNameValuePair deviceport = new BasicNameValuePair("port", port);
        BasicNameValuePair deviceportname = new BasicNameValuePair("portname",
                portname);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicedeviceid);
        params.add(deviceport);
        params.add(deviceportname);
        return params;
    }

    // 修改图标
    public static List<NameValuePair> do_SwitchIcon_Params(Context ctx,
                                                           String deviceid, String port, String icon) {
        // The icon value is an opaque string chosen by the caller and stored by the server for the
        // given output.
        Logger.i(TAG, "do_switchicon,修改图标");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_switchicon");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicedeviceid = new BasicNameValuePair("deviceid",
                deviceid);
        BasicNameValuePair deviceport = new BasicNameValuePair("port", port);
        BasicNameValuePair deviceicon = new BasicNameValuePair("icon", icon);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicedeviceid);
        params.add(deviceport);
        params.add(deviceicon);
        return params;
    }

    // 获取单条日志
    public static List<NameValuePair> get_device_log_Params(Context ctx,
                                                            String deviceid, String port, String page, String rows) {
        // page and rows go out as strings, so paging arithmetic, such as page 2 with 20 rows
        // starting at the 21st entry, is done by the server, not here.
        Logger.i("HTTP", "get_switch_log,获取单条日志");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_get_switchlog");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicedeviceid = new BasicNameValuePair("deviceid",
                deviceid);
        BasicNameValuePair deviceport = new BasicNameValuePair("port", port);
        BasicNameValuePair devicepage = new BasicNameValuePair("page", page);
        BasicNameValuePair devicerows = new BasicNameValuePair("rows", rows);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicedeviceid);
        params.add(deviceport);
        params.add(devicepage);
        params.add(devicerows);
        return params;
    }

    // 关闭/打开全部
    public static List<NameValuePair> do_all_Params(Context ctx,
                                                    String deviceid, String port, String switchon) {
        // Builds the same action, cgs_do_switch, with the same six fields in the same order as
        // do_Switch_Params, so the server cannot tell the two apart. Only the log tag and message
        // differ.
        Logger.i("HTTP", "do_all,关闭/打开全部");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_switch");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicedeviceid = new BasicNameValuePair("deviceid",
                deviceid);
        BasicNameValuePair deviceport = new BasicNameValuePair("port", port);
        BasicNameValuePair deviceswitch = new BasicNameValuePair("switch", switchon);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicedeviceid);
        params.add(deviceport);
        params.add(deviceswitch);
        return params;
    }

    // 获得所有模式
    public static List<NameValuePair> get_ModeList_Params(Context ctx) {
        Logger.i(TAG, "get_modelist,获得所有模式");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_get_modelist");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        return params;
    }

    // 创建新模式
    public static List<NameValuePair> do_AlterMode_Params(Context ctx,
                                                          String modeid, String modename, String devices, String ports,
                                                          String weekday, String runtime, String switchs, String remoteid,
                                                          String remotename, String remoteicon, String inftype, String learnedkey) {
        // All thirteen arguments are sent unchanged beside the action and clientid, giving fifteen
        // fields in all. The switchs argument goes out under "switch", and several of the string
        // arguments are sent exactly as the caller formatted them.
        Logger.i(TAG, "do_altermode,创建新模式");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_altermode");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        // Unlike every other builder, modeid is added before mac. The list order below places it
        // third, which changes the field order in the encoded body.
        BasicNameValuePair devicemodeid = new BasicNameValuePair("modeid", modeid);
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicemodename = new BasicNameValuePair("modename",
                modename);
        BasicNameValuePair deviceDevice = new BasicNameValuePair("devices",
                devices);
        BasicNameValuePair devicePort = new BasicNameValuePair("ports", ports);
        BasicNameValuePair deviceWeekday = new BasicNameValuePair("weekday",
                weekday);
        BasicNameValuePair deviceRuntime = new BasicNameValuePair("runtime",
                runtime);
        BasicNameValuePair deviceSwitch = new BasicNameValuePair("switch",
                switchs);
        BasicNameValuePair deviceremoteId = new BasicNameValuePair("remoteid",
                remoteid);
        BasicNameValuePair deviceremotename = new BasicNameValuePair(
                "remotename", remotename);
        BasicNameValuePair deviceremoteicon = new BasicNameValuePair(
                "remoteicon", remoteicon);
        BasicNameValuePair deviceinftype = new BasicNameValuePair("inftype",
                inftype);
        BasicNameValuePair devicelearnkey = new BasicNameValuePair("learnedkey",
                learnedkey);

        // Only remoteid is logged; the other mode fields are sent without any log line.
        Logger.i(TAG, "remoteid:" + remoteid);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(devicemodeid);
        params.add(mac);
        params.add(devicemodename);
        params.add(deviceDevice);
        params.add(devicePort);
        params.add(deviceWeekday);
        params.add(deviceRuntime);
        params.add(deviceSwitch);
        params.add(deviceremoteId);
        params.add(deviceremotename);
        params.add(deviceremoteicon);
        params.add(deviceinftype);
        params.add(devicelearnkey);
        return params;
    }

    // 删除模式
    public static List<NameValuePair> do_DelMode_Params(Context ctx,
                                                        String modeid, String remoteid) {
        // modeid and remoteid are both sent, so a mode and its remote reference are removed in one
        // request.
        Logger.i(TAG, "do_delmode,删除模式");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_delmode");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicemodeid = new BasicNameValuePair("modeid",
                modeid);
        BasicNameValuePair deviceremoteid = new BasicNameValuePair("remoteid",
                remoteid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicemodeid);
        params.add(deviceremoteid);
        return params;
    }

    // 修改客户端拥有者名字
    public static List<NameValuePair> do_MasterName_Params(Context ctx,
                                                           String modifyclientid, String mastername) {
        // As with do_Level_Params, modifyclientid names the client being renamed and clientid
        // names the requester.
        Logger.i(TAG, "do_mastername,修改客户端拥有者名字");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_mastername");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair devicemodifyclientid = new BasicNameValuePair(
                "modifyclientid", modifyclientid);
        BasicNameValuePair devicemastername = new BasicNameValuePair(
                "mastername", mastername);

        // Both the target client ID and the new owner name are written to the info log before the
        // request is built.
        Logger.i(TAG, "modifyclientid:" + modifyclientid);
        Logger.i(TAG, "mastername:" + mastername);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(devicemodifyclientid);
        params.add(devicemastername);
        return params;
    }

    // 修改遥控
    public static List<NameValuePair> do_AlterInf_Params(Context ctx,
                                                          String remoteid, String remotename, String remoteicon,
                                                          String learnedkey) {
        // learnedkey travels as one opaque string; any structure inside it is defined by whatever
        // produced it, not by this builder.
        Logger.i(TAG, "do_AlterInf,修改遥控");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_alterinf");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair deviceremoteid = new BasicNameValuePair("remoteid",
                remoteid);
        BasicNameValuePair deviceremotename = new BasicNameValuePair("remotename",
                remotename);
        BasicNameValuePair deviceicon = new BasicNameValuePair("remoteicon",
                remoteicon);
        BasicNameValuePair devicelearnkey = new BasicNameValuePair("learnedkey",
                learnedkey);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(deviceremoteid);
        params.add(deviceremotename);
        params.add(deviceicon);
        params.add(devicelearnkey);
        return params;
    }

    // 修改遥控
    public static List<NameValuePair> do_AlterInfConfig_Params(Context ctx,
                                                               String remoteid, String datainf) {
        // Uses the action cgs_do_alterconfig and carries a single datainf string, while
        // do_AlterInf_Params sends name, icon and key fields. Both builders write the same log
        // message, so the action value is what distinguishes them.
        Logger.i(TAG, "do_AlterInf,修改遥控");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_alterconfig");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair deviceremoteid = new BasicNameValuePair("remoteid",
                remoteid);
        BasicNameValuePair datainfs = new BasicNameValuePair("datainf", datainf);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(deviceremoteid);
        params.add(datainfs);
        return params;
    }

    // 增加遥控
    public static List<NameValuePair> do_addInf_Params(Context ctx,
                                                        String remoteid, String remotename, String remoteicon,
                                                        String inftype, String dataInf) {
        // The dataInf argument goes out under the lowercase field name "datainf", the same name
        // used by do_AlterInfConfig_Params.
        Logger.i(TAG, "do_AddInf,修改遥控");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_addinf");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair deviceremoteid = new BasicNameValuePair("remoteid",
                remoteid);
        BasicNameValuePair deviceremotename = new BasicNameValuePair("remotename",
                remotename);
        BasicNameValuePair deviceicon = new BasicNameValuePair("remoteicon",
                remoteicon);
        BasicNameValuePair inftypes = new BasicNameValuePair("inftype", inftype);
        BasicNameValuePair dataInfs = new BasicNameValuePair("datainf", dataInf);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(deviceremoteid);
        params.add(deviceremotename);
        params.add(deviceicon);
        params.add(inftypes);
        params.add(dataInfs);
        return params;
    }


    // 获取遥控列表
    public static List<NameValuePair> get_InfList_Params(Context ctx) {
        // Needs only the identifying trio; the list returned depends on the server's records for
        // clientid and mac.
        Logger.i(TAG, "get_InfList,获取遥控列表");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_get_inflist");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        return params;
    }

    // 获取当前遥控信息
    public static List<NameValuePair> get_CurInf_Params(Context ctx,
                                                        String remoteid, String updatetime) {
        // updatetime is passed through as text alongside remoteid. How the server uses it is not
        // visible in this class.
        Logger.i(TAG, "get_CurInf,获取当前遥控信息");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_get_infrared");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair remtoeId = new BasicNameValuePair("remoteid",
                remoteid);
        BasicNameValuePair updateTimeValue = new BasicNameValuePair("updatetime",
                updatetime);

        // The remote ID is logged before sending, which helps match a request to its reply in the
        // log written by post.
        Logger.i(TAG, "remoteid:" + remoteid);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(remtoeId);
        params.add(updateTimeValue);
        return params;
    }

    // 发送遥控信息
    public static List<NameValuePair> do_SendInf_Params(Context ctx,
                                                        String remoteid, String keyId) {
        // keyId goes out under the lowercase field name "keyid", identifying which stored key of
        // the given remote to send.
        Logger.i(TAG, "do_SendInf,发送遥控信息");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_sendinf");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair remtoeId = new BasicNameValuePair("remoteid",
                remoteid);
        BasicNameValuePair keyIdValue = new BasicNameValuePair("keyid", keyId);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(remtoeId);
        params.add(keyIdValue);
        return params;
    }

    // 学习遥控按键
    public static List<NameValuePair> do_LearnInf_Params(Context ctx,
                                                         String remoteid, String keyId) {
        // Carries the same remoteid and keyid pair as do_SendInf_Params; only the action value
        // differs between the two requests.
        Logger.i(TAG, "do_LearnInf,发送遥控信息");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cg_do_learninf");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair remtoeId = new BasicNameValuePair("remoteid",
                remoteid);
        BasicNameValuePair keyIdValue = new BasicNameValuePair("keyid", keyId);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(remtoeId);
        params.add(keyIdValue);
        return params;
    }

    // 删除遥控
    public static List<NameValuePair> do_DelInf_Params(Context ctx,
                                                       String remoteid) {
        // Only the remote ID is sent beyond the identifying trio.
        Logger.i(TAG, "do_LearnInf,发送遥控信息");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cgs_do_delinf");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair remtoeId = new BasicNameValuePair("remoteid",
                remoteid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(remtoeId);
        return params;
    }

    // 发送软件错误信息
    public static List<NameValuePair> do_CrashErrorLog_Params(Context ctx,
                                                              String os, String appversion, String errortext) {
        // os, appversion and errortext are sent as given. A long error text travels in the POST
        // body, which post encodes as UTF-8.
        Logger.i(TAG, "cs_do_errorlog,发送软件错误信息");
        BasicNameValuePair action = new BasicNameValuePair("action",
                "cs_do_errorlog");
        BasicNameValuePair clientid = new BasicNameValuePair("clientid",
                ZHAppUtil.getDeviceID(ctx));
        BasicNameValuePair mac = new BasicNameValuePair("mac", ZHPrefsUtil
                .getInstance().getString("GatewayID", ""));
        BasicNameValuePair osValue = new BasicNameValuePair("os", os);
        BasicNameValuePair appversionValue = new BasicNameValuePair(
                "appversion", appversion);
        BasicNameValuePair errortextValue = new BasicNameValuePair("errortext",
                errortext);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(action);
        params.add(clientid);
        params.add(mac);
        params.add(osValue);
        params.add(appversionValue);
        params.add(errortextValue);
        return params;
    }

}
