/*
 * Helpers for infrared remote data: membership tests on learned key ids, building the
 * '*'-separated learned-key string, checks on name and type prefixes, and layout coordinate
 * arithmetic. deleteEditKey also removes an edited key from a remote and then has the current
 * activity redraw its buttons. deleteEditKey is the only method here that changes its arguments.
 */
package com.PridaTor.android.utils;

import android.content.Context;

import com.PridaTor.android.activity.InfraredAddUserActivity;
import com.PridaTor.android.activity.InfraredAllPagerActivity;
import com.PridaTor.android.log.Logger;
import com.PridaTor.android.result.KeyResult;
import com.PridaTor.android.result.PageViewResult;
import com.PridaTor.android.result.RemoteResult;

import java.math.BigDecimal;
import java.util.List;

public class InfraredInfoUtil {
    public static String TAG = InfraredInfoUtil.class.getSimpleName();

    // 判断学习列表中包含该按钮
    public static Boolean isLearned(int keyid, List<Integer> numLearned) {
        boolean islearn = false;
        for (int j = 0; j < numLearned.size(); j++) {
            // The Integer is unboxed here, so ids are compared by value.
            if (numLearned.get(j) == keyid) {
                islearn = true;
            }
        }
        return islearn;
    }

    public static String newLearnedKey(String learnedkey, int keyId) {
        String curLearnKeys = "";
        // 因为有时候旧的字符串是空""，所以要处理。
        if (learnedkey.equals("")) {
            // Joins keys with a '*' separator, e.g. "" and 5 give "5", and "3*4" and 5 give
            // "3*4*5".
            curLearnKeys = curLearnKeys + keyId;
        } else {
            curLearnKeys = learnedkey + "*" + keyId;
        }
        return curLearnKeys;
    }
    
    /*
     * 切割字符串，取出字符串头
     */
    public static String spiltHead(String name) {
        String head = "";
        try{
            // Keeps the text before the first underscore, e.g. "bigcycle_left" gives "bigcycle". A
            // name with no underscore comes back whole, and a null name is logged and yields "".
            head = name.split("_")[0];
        }catch (Exception e){
            Logger.e(TAG, "Error while spilt head", e);
        }
        return head;
    }

    /*
     * 计算x/sx，保留4位小数
     */
    public static float leave4(float x, float sx) {
        // E.g. x=50 and sx=300 give 0.1667. An sx of 0 makes a quotient that is not finite, which
        // BigDecimal rejects, so the call throws.
        return new BigDecimal(x / sx).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /*
     * 坐标转换，x2y
     */
    public static int x2ycoords(float x2y, float w) {
        // Counts whole sixteenths of w, e.g. w=320 and x2y=45 give 45/20, which truncates to 2.
        return (int) (x2y / (w / 16));
    }

    /*
     * 是否开头含有s字样
     */
    public static boolean headIsS(String inftype) {
        boolean isHead = true;
        try {
            // An empty or null type throws here, is logged, and the method returns false.
            if (inftype.substring(0, 1).equals("s")) {
                return isHead;
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error while key head is s", e);
        }
        return false;
    }

    
    /**
     * 删除编辑keyId
     * 
     * @param ctx
     * @param result
     * @param remote
     */
    public static void deleteEditKey(Context ctx, KeyResult result, RemoteResult remote) {
        try {
            // 将修改到的按钮的id，在所有按钮的id中删除
            for (int i = 0; i < remote.getrKeys().size(); i++) {
                if (remote.getrKeys().get(i).getKeyId() == result.getKeyId()) {
                    remote.getrKeys().remove(i);
                    // Steps back after a removal so the key that shifted into slot i is still
                    // checked.
                    i--;
                }
            }
            // 将包含该按钮id的页面视图删除
            for (int i = 0; i < remote.getpViews().size(); i++) {
                int vk = remote.getpViews().get(i).getvKeys().size();
                PageViewResult view = remote.getpViews().get(i);
                for (int j = 0; j < vk; j++) {
                    int id = view.getvKeys().get(j).getKeyId();
                    if (id == result.getKeyId()) {
                        // The next view moves down to index i, so it is looked at next.
                        remote.getpViews().remove(i);
                        i--;
                        break;
                    }
                }
            }
            // Only the activity whose live instance is ctx redraws its buttons; any other Context
            // gets no redraw.
            if (ctx == InfraredAddUserActivity.instance) {
                InfraredAddUserActivity.instance.createEditButton(ctx, remote);// 刷新按钮
            } else if (ctx == InfraredAllPagerActivity.instance) {
                InfraredAllPagerActivity.instance.createEditButton(ctx, remote);// 刷新按钮
            }
        } catch (Exception e) {
            // A failure partway through leaves remote with only the removals done so far.
            e.printStackTrace();
        }
    }
}
