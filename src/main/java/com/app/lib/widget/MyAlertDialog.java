/*
 * Shows a centred dialog whose content view comes from RelayoutTool and whose width is 85% of the
 * screen. builder creates the views and the Dialog. The message, cancel and button setters use
 * them, so builder must run before any of those. setTitle alone checks for null and does nothing
 * before builder. Each button setter makes its button visible and wraps the caller's listener so
 * that the dialog closes after the listener returns. The divider between the buttons is recomputed
 * on every button call, so the setters can come in any order.
 */
package com.app.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.lib.R;
import com.app.lib.utils.RelayoutTool;

/**
 * 提示对话框: builder first, then the setters in any order, then show. A button runs its listener,
 * then closes the dialog.
 */
public class MyAlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    /** noTitle picks the layout without a title line. */
    public MyAlertDialog builder(boolean noTitle) {
        View view = RelayoutTool.relayoutViewHierarchy(context,
                noTitle ? R.layout.toast_alertdialog_notitle : R.layout.toast_view_alertdialog);
        // setTitle tolerates a null txt_title, so a layout without that id leaves the field null
        // without failing here.
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);
        // The width below is truncated by the int cast: a 1080-pixel screen gives 918, and a
        // 1366-pixel one gives 1161 (from 1161.1).
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // 宽度为屏幕的 85%
        dialog.setContentView(view, new FrameLayout.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        if (txt_title != null)
            txt_title.setText(title);
        return this;
    }

    /** size is in design pixels, scaled like the layouts. */
    public MyAlertDialog setMsg(String msg, int size) {
        txt_msg.setText(msg);
        // The size is set in raw pixels after scaling, so a design size of 30 with a scale of 1.5
        // becomes 45 px whatever the screen density.
        txt_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * RelayoutTool.getScola());
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        // Passing 0 as colorRes keeps the text colour the layout gives the button.
        return setButton(btn_neg, text, 0, listener);
    }

    /** colorRes is the text colour's resource id. */
    public MyAlertDialog setNegativeButton(String text, int colorRes, View.OnClickListener listener) {
        return setButton(btn_neg, text, colorRes, listener);
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btn_pos, text, 0, listener);
    }

    public MyAlertDialog setPositiveButton(String text, int colorRes, View.OnClickListener listener) {
        return setButton(btn_pos, text, colorRes, listener);
    }

    /**
     * Shared by all four button setters. Calling it again on the same button replaces its text and
     * listener rather than adding a second listener.
     */
    private MyAlertDialog setButton(Button btn, String text, int colorRes, final View.OnClickListener listener) {
        btn.setVisibility(View.VISIBLE);
        btn.setText(text);
        if (colorRes != 0)
            btn.setTextColor(context.getResources().getColor(colorRes));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs while the dialog is still showing, and dismiss
                // follows only after it returns normally.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        // The divider shows only when both buttons are visible. Setting only the positive button
        // leaves it GONE, and setting the negative one as well makes it VISIBLE.
        img_line.setVisibility(btn_neg.getVisibility() == View.VISIBLE
                && btn_pos.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
