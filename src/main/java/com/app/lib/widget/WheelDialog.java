package com.app.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.lib.R;
import com.app.lib.utils.RelayoutTool;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 底部滚轮选择框: builder first, then the setters, then show. Every change of the wheel goes to
 * the change listener at once (newValue is the item's index); either header text closes it.
 */
public class WheelDialog {

    private Context context;
    private Dialog dialog;
    private WheelView wheel;

    public WheelDialog(Context context) {
        this.context = context;
    }

    /** itemLayout is the row layout the caller names; the wheel shows its items as plain text rows. */
    public WheelDialog builder(String[] items, int itemLayout) {
        View view = RelayoutTool.relayoutViewHierarchy(context, R.layout.wheel_dialog);
        wheel = (WheelView) view.findViewById(R.id.id_province);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.txt_cancel).setOnClickListener(close);
        view.findViewById(R.id.edittxt_result).setOnClickListener(close);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view, new FrameLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return this;
    }

    public WheelDialog setCurrentItem(int index) {
        wheel.setCurrentItem(index);
        return this;
    }

    public WheelDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public WheelDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public WheelDialog setOnChangeListener(OnWheelChangedListener listener) {
        wheel.addChangingListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
