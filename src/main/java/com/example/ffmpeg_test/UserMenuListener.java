/*
 * Handles clicks in the per-user popup menu of the user list, acting on the adapter item at the
 * position fixed at construction. "vip" opens a dialog that validates a day count and starts a
 * background ChargeVipTask. "mark" opens a dialog to send a note through MarkUserRunnable, copy
 * the uid or user name, check an exchange code and then redeem it through ExchangeRequestListener.
 * "del" starts a DeleteUserTask for eligible uids. Every click ends with the menu dismissed,
 * either on an early-return path or at the end.
 */
package com.example.ffmpeg_test;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.HttpClient;
import app.player.ClipboardHelper;
import app.listeners.ChargeVipTask;
import app.listeners.ExchangeRequestCallback;
import app.listeners.DeleteUserTask;
import app.listeners.MarkUserRunnable;
import app.listeners.DeleteUserCallback;
import app.listeners.ChargeUserVipCallback;
import app.listeners.MarkUserCallback;
import app.dialog.ConfirmDialog;
import popup.PopupMenu;
import app.player.MenuAdapter;

public final class UserMenuListener implements PopupMenu.PopupMenuListener {
    public final int position;
    public final UserListActivity activity;
    public final PopupMenu menu;

    public UserMenuListener(UserListActivity activity, PopupMenu menu, int position) {
        this.activity = activity;
        this.menu = menu;
        this.position = position;
    }

    /**
     * A long press performs no action beyond closing the menu.
     */
    @Override
    public final void onItemLongClick(int index) {
        MenuAdapter.MenuItem item = this.menu.getItem(index);
        Objects.equals(item != null ? item.key : "", "vip");
        this.menu.dismiss();
    }

    @Override
    public final void onItemClick(int index) {
        String itemTag = "";
        MenuAdapter.MenuItem item = this.menu.getItem(index);
        // A null item leaves the key empty, so no branch runs and the menu is only dismissed.
        if (item != null) {
            itemTag = item.key;
        }
        if (Objects.equals(itemTag, "vip")) {
            String uid = this.activity.adapter.getItemAt(this.position).uid;
            String userName = this.activity.adapter.getItemAt(this.position).userName;
            // An item without a userName falls back to the "user_name" value that
            // ApiClient.getString finds in its info string.
            if (userName == null || userName.length() == 0) {
                String info = this.activity.adapter.getItemAt(this.position).info;
                if (info != null && info.length() > 0) {
                    userName = ApiClient.getString(info, "user_name");
                }
            }
            // Without a user name no dialog opens; this path dismisses the menu itself because it
            // returns before the final dismiss.
            if (userName == null || userName.length() == 0) {
                Toast.makeText(this.activity.self, "没有用户名!", Toast.LENGTH_SHORT).show();
                this.menu.dismiss();
                return;
            }
            // userName is reassigned above, so it is copied into a final local for the anonymous
            // listener to capture.
            final String localUserName = userName;
            ConfirmDialog dialog = new ConfirmDialog(this.activity, 
                                                     R.layout.vip_charge_toast, 300, 200, true);
            dialog.setButtonListener(R.id.toast_ok, 
                                     new ConfirmDialog.DialogButtonListener() {
                @Override
                public final void onConfirm() {
                    String input = ((EditText)dialog.findViewById(R.id.edit_vip_month)).getText().toString();
                    int days = 0;
                    boolean valid = false;
                    try {
                        int v = Integer.parseInt(input);
                        // Accepted values are 0 through 3650 or exactly -1. For example "30" gives
                        // 30, while "4000" or non-numeric text leaves valid false and shows an
                        // error toast; parse failures are swallowed by the empty catch.
                        if ((v >= 0 && v <= 10*365) || v == -1) {
                            days = v;
                            valid = true;
                        }
                    } catch (Exception e) {
                    }
                    if (valid) {
                        // The charge runs on a new thread with ChargeUserVipCallback for the
                        // reply, and the dialog is marked handled right away, not when the reply
                        // arrives.
                        ChargeVipTask task = new ChargeVipTask(activity, uid, localUserName, days, new ChargeUserVipCallback(activity));
                        (new Thread(task)).start();
                        dialog.handled = true;
                    } else {
                        Toast.makeText(activity.self, "输入有误 " + input, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public final void onCancel() {
                }
            });
            dialog.setButtonListener(R.id.toast_quit,
                                     new CloseDialogListener(dialog));
            ((TextView) dialog.findViewById(R.id.tv_vip_charge_username))
                              .setText("userName: " + userName);
            dialog.show();
        } else if (Objects.equals(itemTag, "mark")) {
            String uid = this.activity.adapter.getItemAt(this.position).uid;
            String userName = this.activity.adapter.getItemAt(this.position).userName;
            // A missing uid is looked up in info, first under "bind_uid" and then under "uid". The
            // user name is also filled from "user_name" only on this path, so an item that has its
            // own uid keeps its userName even when that is empty.
            if (uid == null || uid.length() == 0) {
                String info = this.activity.adapter.getItemAt(this.position).info;
                if (info != null && info.length() > 0) {
                    uid = ApiClient.getString(info, "bind_uid");
                    if (userName == null || userName.length() == 0) {
                        userName = ApiClient.getString(info, "user_name");
                    }
                }
                if (uid == null || uid.length() == 0) {
                    uid = ApiClient.getString(info, "uid");
                }
            }
            // As in the vip branch, giving up here dismisses the menu before returning.
            if (uid == null || uid.length() == 0) {
                Toast.makeText(this.activity.self, "没有uid", Toast.LENGTH_SHORT).show();
                this.menu.dismiss();
                return;
            }
            final String localUid = uid;
            final String localUserName = userName;
            ConfirmDialog dialog = new ConfirmDialog(this.activity, 
                                                     R.layout.user_mark_toast, 300, 200, true);
            dialog.setButtonListener(R.id.tv_mark_req, new ConfirmDialog.DialogButtonListener() {
                @Override
                public final void onConfirm() {
                    String input = ((EditText)dialog.findViewById(R.id.edit_user_mark)).getText().toString();
                    // The note from edit_user_mark is sent on a new thread together with the uid
                    // and user name, and the dialog is marked handled immediately.
                    MarkUserRunnable task = new MarkUserRunnable(activity, localUid, localUserName, input, new MarkUserCallback(activity));
                    (new Thread(task)).start();
                    dialog.handled = true;
                }
                @Override
                public final void onCancel() {
                }
            });
            dialog.setButtonListener(R.id.toast_quit,
                                     new CancelDialogListener(dialog));
            ((TextView) dialog.findViewById(R.id.ToastContentSub))
                              .setText("uid: " + uid + "\nuserName: " + userName);

            // The copy buttons put the captured user name or uid on the clipboard and confirm with
            // a toast.
            dialog.findViewById(R.id.tv_copy_username).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ClipboardHelper.getInstance().copyText(localUserName);
                    Toast.makeText(activity,
                                   "copy username suc!",
                                   Toast.LENGTH_SHORT).show();
                }
            });
            dialog.findViewById(R.id.tv_copy_uid).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ClipboardHelper.getInstance().copyText(localUid);
                    Toast.makeText(activity,
                                   "copy uid suc!",
                                   Toast.LENGTH_SHORT).show();
                }
            });

            TextView exchangeValue = dialog.findViewById(R.id.tv_exchange_val);
            EditText markInput = dialog.findViewById(R.id.edit_user_mark);
            // The note field starts as the user name wrapped in colons, e.g. ":abc:"; the same
            // field is read as the exchange code by the check button and by
            // ExchangeRequestListener.
            markInput.setText(":" + userName + ":");

            dialog.findViewById(R.id.tv_check_exchange).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // An empty field stops the check with a toast before any request is built.
                    final String code = markInput.getEditableText().toString();
                    if (code.length() == 0) {
                        Toast.makeText(activity,
                                   "兑换码不能为空",
                                   Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
                        @Override
                        public final void onFailure(int code, String result) {
                            exchangeValue.setText(result);
                            if (result != null && result.length() > 0) {
                                Toast.makeText(activity,
                                   result,
                                   Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public final void onResponse(int code, String result) {
                            exchangeValue.setText(result);
                            // Only a code of 0 reveals tv_exchange_req, so redemption is offered
                            // after a successful check; in both callbacks the result text is shown
                            // and, when non-empty, toasted.
                            if (code == 0) {
                                dialog.findViewById(R.id.tv_exchange_req).setVisibility(View.VISIBLE);
                            }
                            if (result != null && result.length() > 0) {
                                Toast.makeText(activity,
                                   result,
                                   Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    // Same body shape as ExchangeRequestListener sends: the stored last_user_name
                    // when non-empty, vipCode, and platform "ios" in iOS mode.
                    JSONObject object = new JSONObject();
                    try {
                        String lastUserName = AppSettings.getInstance().getString("last_user_name");
                        if (lastUserName.length() > 0) {
                            object.put("userName", lastUserName);
                        }
                        object.put("vipCode", code);
                        if (activity.iosMode) {
                            object.put("platform", "ios");
                        }
                    } catch (JSONException e) {
                        // A JSONException is only printed; the request still goes out with the
                        // keys added so far.
                        e.printStackTrace();
                    }
                    HttpClient.post("http://203.0.113.10:10210/checkBeforeExchange",
                                  object.toString(), new ExchangeRequestCallback(activity, callback));
                }
            });
            // Redemption uses this dialog's markInput and exchangeValue, so it reads the code from
            // the note field and writes its result where the check result appeared.
            dialog.setButtonListener(R.id.tv_exchange_req,
                                     new ExchangeRequestListener(this, 
                                                                 markInput, 
                                                                 exchangeValue, 
                                                                 dialog));
            dialog.show();
        } else if (Objects.equals(itemTag, "del")) {
            String uid = this.activity.adapter.getItemAt(this.position).uid;
            // Only uids containing "_N" may be deleted; the delete runs on a new thread with
            // DeleteUserCallback, and any other uid gets a refusal toast.
            if (uid.contains("_N")) {
                DeleteUserTask task = new DeleteUserTask(uid, new DeleteUserCallback(activity));
                (new Thread(task)).start();
            } else {
                Toast.makeText(this.activity.self, "不能删除该uid", Toast.LENGTH_SHORT).show();
            }
        }
        // Shared dismiss for every path that did not return early, including unknown keys.
        this.menu.dismiss();
    }
}
