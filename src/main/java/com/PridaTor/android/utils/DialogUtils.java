/*
 * Builds and shows the app's alert dialogs: generic confirm boxes, an update prompt that starts a
 * download service, and rename and delete prompts for infrared remotes that pass the user's choice
 * to InfraredPoolUtil. The three showAlert overloads follow one pattern: the first listener goes
 * to the positive button, and the second goes to the negative button only when isTwoButton is set.
 * editDialog and deleteDialog are built on them. Each dialog is created and shown during the call,
 * so callers need the UI thread and a Context that can host a window.
 */
package com.PridaTor.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PridaTor.android.R;
import com.PridaTor.android.fragment.InfraredFragment;
import com.PridaTor.android.result.RemoteResult;
import com.PridaTor.android.result.VersionResult;
import com.PridaTor.android.service.UpdateService;

public class DialogUtils {
    public static Dialog learn2SendDialog = null;

    /**
     * Listeners are matched by position: listener[0] for the positive button, listener[1] for the
     * negative. If fewer listeners are passed than there are buttons, or anything fails while
     * showing, the empty catch swallows it, so no dialog appears and the caller is not told.
     */
    public static void showAlert(final Context ctx, final boolean isTwoButton, final String msg,
            OnClickListener... listerner) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setCancelable(true);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("确定", listerner[0]);
            if (isTwoButton) {
                builder.setNegativeButton("取消", listerner[1]);
            }
            builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same as the message-only form, but the caller chooses the title and both button labels.
     */
    public static void showAlert(final Context ctx, final boolean isTwoButton, final String title, final String msg,
            final String firstBtnName, final String secoundBtnName, OnClickListener... listener) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
            mBuilder.setCancelable(true);
            mBuilder.setTitle(title);
            mBuilder.setMessage(msg);
            mBuilder.setPositiveButton(firstBtnName, listener[0]);
            if (isTwoButton) {
                mBuilder.setNegativeButton(secoundBtnName, listener[1]);
            }
            mBuilder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Shows a custom view in place of a message; editDialog uses it to display its rename form.
     */
    public static void showAlert(final Context ctx, final boolean isTwoButton, final String title, final View view,
            final String firstBtnName, final String secoundBtnName, OnClickListener... listener) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
            mBuilder.setCancelable(true);
            mBuilder.setTitle(title);
            mBuilder.setView(view);
            mBuilder.setPositiveButton(firstBtnName, listener[0]);
            if (isTwoButton) {
                mBuilder.setNegativeButton(secoundBtnName, listener[1]);
            }
            mBuilder.show();
        } catch (Exception e) {

        }
    }

    /**
     * Shows verResult's version text in a custom layout; the "立即更新" button passes
     * verResult.getUrl() to UpdateService under the extra key "updateUrl".
     */
    public static void updateDialog(final Context ctx, final VersionResult verResult) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_update_tx, null);
        TextView updateTx = (TextView) view.findViewById(R.id.dialog_update_tx);
        updateTx.setTextColor(ctx.getResources().getColor(R.color.common_global_textsecond_color));
        updateTx.setText(verResult.getVerinfo());

        Dialog upDialog = new AlertDialog.Builder(ctx)
                .setTitle("更新提示")
                .setView(view)
                .setPositiveButton("立即更新", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent updateIntent = new Intent(ctx, UpdateService.class);
                        updateIntent.putExtra("updateUrl", verResult.getUrl());
                        ctx.startService(updateIntent);
                    }
                }).setNegativeButton("暂不更新", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        upDialog.setCancelable(true);
        // The back key can close the prompt but a touch outside it cannot.
        upDialog.setCanceledOnTouchOutside(false);
        upDialog.show();
    }

    private static LayoutInflater getLayoutInflater() {
        return null;
    }

    public static void editDialog(final Context ctx, final RemoteResult result,
            final InfraredFragment infraredFragment) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_infrared_edit_name, null);
        final EditText edit = (EditText) view.findViewById(R.id.dialog_infrared_name_edit);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ok);
        // Prefills the field with the current name, so the user edits it rather than typing it
        // again.
        edit.setText(result.getRemotename());

        showAlert(ctx, true, "", view, "确定", "", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = edit.getText().toString();
                // A blank or whitespace-only name only closes the dialog and leaves the remote
                // unchanged. Otherwise the new name is set on result before openAlterInfraredPool
                // is called, so result already holds it whatever that call does.
                if (newName == null || newName.trim().equals("")) {
                    dialog.dismiss();
                } else {
                    result.setRemotename(newName);
                    InfraredPoolUtil.openAlterInfraredPool(ctx, result, infraredFragment);
                }
            }
        }, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static void deleteDialog(final Context ctx, final InfraredFragment infraredFragment, final int remoteid,
            final int position) {
        showAlert(ctx, true, "确定删除？", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // remoteid is turned into a string for InfraredPoolUtil; the dialog closes on its
                // own after the click.
                InfraredPoolUtil.openDeleteInfraredPool(ctx, remoteid + "", position, infraredFragment);
            }
        }, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
