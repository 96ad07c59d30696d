/*
 * A long press opens a dialog for entering a VIP code derived from the last five characters of the
 * user id. Confirm computes the expected code, compares it with the typed text, and on a match
 * broadcasts VipCracked and marks the dialog handled; every attempt is logged. Two extra buttons,
 * shown only for one fixed user name, compute a code or an encoded id from the typed text and
 * write the result back into the same field.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.ApiClient;
import com.example.ffmpeg_test.Util.AppSettings;

import app.dialog.ConfirmDialog;
import app.player.Base64Swap;

public final class VipCrackLongClickListener implements View.OnLongClickListener {
    public final AboutMeFragment owner;
    @Override
    public final boolean onLongClick(View view) {
        final ConfirmDialog dialog = new ConfirmDialog(this.owner.getActivity(), R.layout.vip_crack_toast, 300, 180, true);
        dialog.setButtonListener(R.id.toast_ok, new ConfirmDialog.DialogButtonListener() {
            @Override
            public final void onConfirm() {
                String code = owner.userId;
                // The user id needs at least five characters, or substring throws.
                code = code.substring(code.length() - 5);
                code = Base64Swap.encode2(code);
                code = Base64Swap.decode2(code);
                byte[] bytes = code.getBytes();
                int sum = 0;

                // Java bytes are signed, and getBytes uses the default charset. If the text here
                // were "12345", its bytes 49 to 53 would sum to 255, and tripling gives an
                // expected code of 765.
                for(int i = 0; i < bytes.length; ++i) {
                    sum += bytes[i];
                }

                sum *= 3;
                EditText edit = dialog.findViewById(R.id.edit_vip_month);
                String input = edit.getText().toString();
                // This is an exact string compare, so spaces or leading zeros make a correct
                // number fail.
                if (("" + sum).compareTo(input) == 0) {
                    Toast.makeText(owner.context, "vip码输入正确", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("VipCracked");
                    owner.context.sendBroadcast(intent);
                    // handled is set only on a match; a wrong code just toasts.
                    dialog.handled = true;
                } else {
                    Toast.makeText(owner.context, "vip码输入错误", Toast.LENGTH_SHORT).show();
                }

                // The typed text is logged on every confirm, whether it is right or wrong.
                ApiClient.logEvent("crack_me", "input: " + input);
            }

            @Override
            public final void onCancel() {
            }
        });
        dialog.setButtonListener(R.id.toast_quit, new VipCrackQuitListener(dialog));
        View checkCode = dialog.findViewById(R.id.crack_check);
        // This reads the name stored by LoginStateCallback.onUserName. Any other name gets both
        // helper buttons hidden and no listeners attached.
        String user = AppSettings.getInstance().getString("last_user_name");
        if (user.compareTo("admin@mail.example") != 0) {
            checkCode.setVisibility(View.GONE);
        } else {
            dialog.setButtonListener(R.id.crack_check, new ConfirmDialog.DialogButtonListener() {
                @Override
                public final void onConfirm() {
                    try {
                        EditText edit = dialog.findViewById(R.id.edit_vip_month);
                        String input = edit.getText().toString();
                        // The check button treats the typed text as an encoded id and runs the
                        // same decode, sum and triple as confirm. Fed the output of the generate
                        // button, it therefore yields the code confirm expects for that id.
                        String decoded = Base64Swap.decode2(input);
                        int sum = 0;
                        byte[] bytes = decoded.getBytes();

                        for(int i = 0; i < bytes.length; ++i) {
                            sum += bytes[i];
                        }

                        // The result is appended after a colon, so the field keeps the original
                        // input.
                        edit.setText(input + ": " + sum * 3);
                        Toast.makeText(owner.context, "vip码已显示", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(owner.context, "校验错误", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public final void onCancel() {

                }
            });
        }

        View genCode = dialog.findViewById(R.id.crack_gen_code);
        if (user.compareTo("admin@mail.example") != 0) {
            genCode.setVisibility(View.GONE);
        } else {
            dialog.setButtonListener(R.id.crack_gen_code, new ConfirmDialog.DialogButtonListener() {
                @Override
                public final void onConfirm() {
                    try {
                        EditText edit = dialog.findViewById(R.id.edit_vip_month);
                        String input = edit.getText().toString();
                        // This takes the last five characters, just as confirm does with the user
                        // id, so the typed id must have at least five characters or the catch
                        // below runs.
                        String encoded = input.substring(input.length() - 5);
                        encoded = Base64Swap.encode2(encoded);
                        edit.setText(input + ": " + encoded);
                        Toast.makeText(owner.context, "id码已生成code", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(owner.context, "错误", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public final void onCancel() {

                }
            });
        }

        dialog.show();
        // Returning true consumes the long press.
        return true;
    }

    public VipCrackLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }
}
